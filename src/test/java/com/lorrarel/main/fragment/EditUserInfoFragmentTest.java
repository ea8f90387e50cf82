/*
 * Exercises the profile editor fragment, hosted in SubPageActivity with a PersonalInfoBean passed
 * under "personalInfo". Two helpers build that page: openEditor takes any profile JSON, and
 * renameTo uses a fixed profile, returns a new nickname as if from EditActivity, and taps save.
 * The tests cover a nickname that checkNick accepts and edit then saves, a refused nickname whose
 * server message is toasted, a constellation saved on its own, the MBTI picker before its list
 * exists, the location picker filling in a city, and a head photo put first in the image grid.
 * Each test resets the fake backend first, so the requests it counts are only its own.
 */
package com.lorrarel.main.fragment;

import static com.lorrarel.main.testing.Waits.waitFor;
import static com.lorrarel.main.testing.Waits.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.EditActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.EditUploadImageAdapter;
import com.lorrarel.main.bean.PersonalInfoBean;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.testing.FakeBackend;
import com.lorrarel.main.testing.TestUser;
import com.selector.picture.entity.Photo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

/** Editing my nickname checks it with the server, then saves the profile. */
@RunWith(RobolectricTestRunner.class)
public class EditUserInfoFragmentTest {

    /**
     * Signs in, parses the given JSON into the fragment's argument bundle, and takes the host
     * activity through setup, so the editor is already showing when it is returned.
     */
    private SubPageActivity openEditor(String personalInfoJson) {
        TestUser.signIn();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalInfo", new Gson().fromJson(personalInfoJson, PersonalInfoBean.class));
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, EditUserInfoFragment.class)
                .putExtra(SubPageActivity.ARGMENT_KEY, bundle);
        return Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
    }

    /**
     * Runs the rename flow up to the save tap without waiting for anything afterwards; each caller
     * waits on the request or the toast that the save produces.
     */
    private SubPageActivity renameTo(String nickname) {
        TestUser.signIn();
        Bundle bundle = new Bundle();
        bundle.putSerializable("personalInfo", new Gson().fromJson(
                "{\"uid\":10001,\"nickname\":\"tester\",\"sex\":\"1\",\"signature\":\"hi\",\"backimg\":[\"https://img.app.example/b.png\"]}", PersonalInfoBean.class));
        Intent intent = new Intent().putExtra(SubPageActivity.CLASSFRAMENT, EditUserInfoFragment.class)
                .putExtra(SubPageActivity.ARGMENT_KEY, bundle);
        SubPageActivity activity = Robolectric.buildActivity(SubPageActivity.class, intent).setup().get();
        CommonUtils2.lastClickTime = 0; // taps of earlier tests are long past
        activity.findViewById(R.id.et_nickname).performClick();
        // Tapping the nickname field must start EditActivity; this assertion makes the test fail
        // here if some other activity was started instead.
        Intent editName = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editName.getComponent().getClassName());
        // Delivers the new name as though EditActivity had finished with result code 203 and the
        // name under the "nickName" extra.
        shadowOf(activity).receiveResult(editName, 203, new Intent().putExtra("nickName", nickname));
        CommonUtils2.lastClickTime = 0; // the second tap comes later than the double-tap guard
        activity.findViewById(R.id.tv_save).performClick();
        return activity;
    }


    @Test
    public void aNewNicknameIsCheckedAndThenSaved() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/userPerson/checkNick", "{\"code\":200}")
                .answer("/userPerson/edit", "{\"code\":200,\"message\":\"ok\"}");
        SubPageActivity activity = renameTo("newname");
        // The edit request follows checkNick's code 200 answer, so waiting for it also covers the
        // check.
        waitForRequest("/userPerson/edit");

        assertEquals("newname", backend.requests("/userPerson/checkNick").get(0).getRequestUrl().queryParameter("nickname"));
        // The edit body is form-encoded, so it is URL-decoded before the field is searched for.
        String sent = URLDecoder.decode(backend.requests("/userPerson/edit").get(0).getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.contains("nickname=newname"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedNicknameShowsTheReasonAndSavesNothing() throws Exception {
        FakeBackend backend = FakeBackend.get().reset()
                .answer("/userPerson/checkNick", "{\"code\":4001,\"message\":\"nickname taken\"}");
        SubPageActivity activity = renameTo("taken");
        waitFor("the refused nickname's toast", () -> "nickname taken".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("nickname taken", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/userPerson/edit").isEmpty());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void aConstellationChosenAloneIsSaved() throws Exception {
        // Only edit is answered; the profile below carries a birthday but no constellation field.
        FakeBackend backend = FakeBackend.get().reset().answer("/userPerson/edit", "{\"code\":200,\"message\":\"ok\"}");
        SubPageActivity activity = openEditor(
                "{\"uid\":10001,\"nickname\":\"tester\",\"sex\":\"1\",\"signature\":\"hi\",\"birthday\":\"2000-01-01\","
                        + "\"backimg\":[\"https://img.app.example/b.png\"]}");
        CommonUtils2.lastClickTime = 0;
        activity.findViewById(R.id.fl_constellation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_job_tv_submit).performClick(); // the first one, 白羊座
        CommonUtils2.lastClickTime = 0;
        activity.findViewById(R.id.tv_save).performClick();
        // The wait ends on either the request or the page closing, so the size assertion below
        // reports which of the two happened.
        waitFor("the save or the page closing", () -> !backend.requests("/userPerson/edit").isEmpty() || activity.isFinishing());

        assertEquals(1, backend.requests("/userPerson/edit").size());
        String sent = URLDecoder.decode(backend.requests("/userPerson/edit").get(0).getBody().readUtf8(), "UTF-8");
        // Submitting the picker without moving it sends the first entry as constellat=1.
        assertTrue(sent, sent.contains("constellat=1"));
    }

    @Test
    public void theMbtiPickerBeforeItsListArrivesSaysSoInsteadOfCrashing() throws Exception {
        FakeBackend.get().reset(); // no answer for /userPerson/getImbi: the MBTI list stays empty
        SubPageActivity activity = openEditor(
                "{\"uid\":10001,\"nickname\":\"tester\",\"sex\":\"1\",\"backimg\":[\"https://img.app.example/b.png\"]}");
        CommonUtils2.lastClickTime = 0;
        // With no MBTI list loaded, the tap must end in the toast below and not in a picker
        // dialog.
        activity.findViewById(R.id.fl_imbi).performClick();
        waitFor("the MBTI picker's toast", () -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aProvinceWithoutACityIsConfirmedWithItsOwnFirstCity() throws Exception {
        FakeBackend.get().reset();
        // The profile names a province but no city.
        SubPageActivity activity = openEditor(
                "{\"uid\":10001,\"nickname\":\"tester\",\"sex\":\"1\",\"province\":\"广东省\",\"backimg\":[\"https://img.app.example/b.png\"]}");
        // the provinces are read from the assets on a worker thread; until then a tap only toasts
        waitFor("the location picker", () -> {
            // The guard is cleared inside the condition so every retry counts as a fresh tap and
            // not as a double tap.
            CommonUtils2.lastClickTime = 0;
            activity.findViewById(R.id.fl_position).performClick();
            Dialog latest = ShadowDialog.getLatestDialog();
            // A tap made before the provinces are read shows no dialog, so the condition holds
            // only once a showing dialog contains the location submit button.
            return latest != null && latest.isShowing() && latest.findViewById(R.id.picker_location_tv_submit) != null;
        });
        // Submitting without choosing a city takes the province's first city, and the field then
        // shows province and city separated by a space.
        ShadowDialog.getLatestDialog().findViewById(R.id.picker_location_tv_submit).performClick();

        assertEquals("广东省 广州市", ((TextView) activity.findViewById(R.id.tv_position)).getText().toString());
    }

    @Test
    public void aPhotoPickedForTheHeadComesFirstAndKeepsTheAddSlot() throws Exception {
        FakeBackend.get().reset();
        SubPageActivity activity = openEditor("{\"uid\":10001,\"nickname\":\"tester\",\"sex\":\"1\",\"backimg\":[\"https://img.app.example/b.png\"]}");
        CommonUtils2.lastClickTime = 0;
        // The tap starts the photo picker; its result is then handed straight to the fragment in
        // R.id.main with request code 1013 and a list holding one Photo.
        activity.findViewById(R.id.iv_head).performClick();
        Photo head = new Photo();
        head.cropPath = "/sdcard/head_crop.png";
        activity.getSupportFragmentManager().findFragmentById(R.id.main).onActivityResult(1013, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", new ArrayList<>(Arrays.asList(head))));

        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // The cropped head path comes first, followed by an empty string for the add slot, giving
        // exactly two entries.
        assertEquals(Arrays.asList("/sdcard/head_crop.png", ""), ((EditUploadImageAdapter) grid.getAdapter()).getDatas());
    }
}
