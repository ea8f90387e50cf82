package com.lorrarel.main.start;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's input to the start, one step a line (a line starting with # is a comment; on the command line,
 * {@code -e}, steps are separated by ';'):
 * <pre>
 * tap ID_NAME|TEXT   taps the view with this id name or this text, topmost window first (then a posted
 *                    notification with this title or text: its content intent is sent)
 * hold ID_NAME|TEXT SECONDS  the finger stays on the view this long, on the app's clock and on the time of
 *                    day the app reads, then lifts (a press-and-hold button)
 * type ID_NAME TEXT  types the text into the field with this id name (or the field inside that view)
 * swipe up|down|left|right  drags a finger across the middle of the topmost window, half its size
 * back               presses the back key on the topmost window that takes keys
 * home               presses the home key: the app goes to the background
 * wait SECONDS       lets this much time go by on the app's clock (delayed work, alarms) and on the time of
 *                    day the app reads
 * open URI           opens the URI from outside the app (ACTION_VIEW, resolved through the manifest)
 * push JSON          delivers a push message ({"title","content","custom_content"}) to the app's push receiver;
 *                    one naming the "activity" its tap opens is a notification message, shown by the push SDK
 * im FROM TEXT|JSON  the IM server delivers a message from user FROM: a text, or a custom message
 *                    {"data","description","extension"}
 * chat JSON          the room's chat server sends the frame {msghead, msgbody} to the room msghead.rid names
 * shot FILE.png      saves a picture of the screen (a relative path is taken from where the start was run)
 * js OBJ.METHOD [ARGS] the shown web page's script calls this method of the object the app gave it
 *                    (addJavascriptInterface), with a JSON array of arguments; the answer is printed
 * launch             taps the app's icon again once its screens are closed (a later start)
 * </pre>
 */
final class Steps {

    /** A step that could not be done as written; the walk goes on with the next. */
    static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private Steps() {
    }

    static List<String> parse(String text) {
        List<String> steps = new ArrayList<>();
        for (String line : text.split("\n")) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                steps.add(line);
            }
        }
        return steps;
    }

    static void run(Phone phone, String step) throws Exception {
        try {
            perform(phone, step);
        } catch (org.json.JSONException | NumberFormatException | java.io.IOException e) {
            throw new Refused("the step doesn't read: " + e.getMessage());
        }
    }

    private static void perform(Phone phone, String step) throws Exception {
        String[] words = step.split("\\s+", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "tap": {
                View view = phone.screen().find(rest);
                if (view != null) {
                    phone.screen().tap(view, rest, 0);
                } else if (!phone.tapNotification(rest)) {
                    throw new Refused("nothing to tap shows \"" + rest + "\"");
                }
                break;
            }
            case "hold": {
                String[] held = rest.split("\\s+(?=\\S+$)");
                View view = held.length < 2 ? null : phone.screen().find(held[0]);
                if (view == null) {
                    throw new Refused(held.length < 2 ? "hold ID_NAME|TEXT SECONDS" : "nothing to hold shows \"" + held[0] + "\"");
                }
                phone.screen().tap(view, held[0], (long) (Double.parseDouble(held[1]) * 1000));
                break;
            }
            case "type": {
                String[] field = rest.split("\\s+", 2);
                phone.screen().type(field[0], field.length > 1 ? field[1] : "");
                break;
            }
            case "swipe":
                phone.screen().swipe(rest);
                break;
            case "back":
                phone.screen().back();
                break;
            case "home":
                phone.home();
                break;
            case "wait":
                phone.advance((long) (Double.parseDouble(rest) * 1000));
                break;
            case "open":
                phone.openFromOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addCategory(Intent.CATEGORY_BROWSABLE));
                break;
            case "push":
                phone.push(new JSONObject(rest));
                break;
            case "im": {
                String[] message = rest.split("\\s+", 2);
                phone.im(message[0], message.length > 1 ? message[1] : "");
                break;
            }
            case "chat":
                phone.chat(rest);
                break;
            case "launch":
                phone.launchAgain();
                break;
            case "shot": {
                File file = new File(rest);
                phone.screen().shot(file.isAbsolute() ? file : new File(System.getProperty("start.here", "."), rest));
                break;
            }
            case "js": {
                String[] call = rest.split("\\s+", 2);
                phone.screen().callPage(call[0], call.length > 1 ? call[1] : "");
                break;
            }
            default:
                throw new Refused("no such step: " + step);
        }
    }
}
