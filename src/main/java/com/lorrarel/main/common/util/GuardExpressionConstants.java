package com.lorrarel.main.common.util;

import com.lorrarel.main.bean.Expression;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bundled chat faces as {@link Expression}s. Each face N is sent in text as "[#imgfaceN#]"
 * and drawn from R.drawable.live_faceN. {@link #expressions} holds the first set (faces 1 to 88,
 * the entries of {@link UrlConstants#LiveFaceResourcesFirst88}), {@link #secondaryExpressions} the
 * rest ({@link UrlConstants#LiveFaceResourcesRest}); both lists are read-only.
 */
public final class GuardExpressionConstants {

    /** The face numbers of {@link UrlConstants#LiveFaceResourcesFirst88}, entry by entry. */
    private static final int[] FIRST_FACE_NUMBERS = {
            1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24,
            25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46,
            47, 48, 49, 50, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 70,
            71, 72, 73, 74, 76, 77, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88
    };

    /** The face numbers of {@link UrlConstants#LiveFaceResourcesRest}, entry by entry. */
    private static final int[] REST_FACE_NUMBERS = {
            89, 90, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107,
            108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124,
            125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135
    };

    private static volatile GuardExpressionConstants instance;

    public final List<Expression> expressions;
    public final List<Expression> secondaryExpressions;

    private GuardExpressionConstants() {
        expressions = build(FIRST_FACE_NUMBERS, UrlConstants.LiveFaceResourcesFirst88, 0);
        secondaryExpressions = build(REST_FACE_NUMBERS, UrlConstants.LiveFaceResourcesRest, FIRST_FACE_NUMBERS.length);
    }

    public static GuardExpressionConstants getInstance() {
        if (instance == null) {
            synchronized (GuardExpressionConstants.class) {
                if (instance == null) {
                    instance = new GuardExpressionConstants();
                }
            }
        }
        return instance;
    }

    /** The text code of face number {@code faceNumber}, e.g. 21 gives "[#imgface21#]". */
    public static String codeOf(int faceNumber) {
        return "[#imgface" + faceNumber + "#]";
    }

    private static List<Expression> build(int[] faceNumbers, Integer[] resources, int firstId) {
        int count = Math.min(faceNumbers.length, resources.length);
        List<Expression> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int face = faceNumbers[i];
            list.add(new Expression(firstId + i, resources[i], codeOf(face), "imgface" + face));
        }
        return Collections.unmodifiableList(list);
    }
}
