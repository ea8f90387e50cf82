package com.lorrarel.main.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrarel.main.adapter.FaceGridAdapter;
import com.lorrarel.main.common.util.EmojiInputHelper;
import com.lorrarel.main.common.util.EmoticonParser;
import com.lorrarel.main.common.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的一页：所有表情排成 7 列的网格，最后一格是删除键；点击表情插入到 EmojiInputHelper
 * 绑定的输入框。
 */
public class EmotionComplateHelperFragment extends Fragment {

    private static final int COLUMNS = 7;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(COLUMNS);
        int cellSize = inflater.getContext().getResources().getDisplayMetrics().widthPixels / COLUMNS;
        int count = Math.min(EmoticonParser.getInstance().getCodes().length, UrlConstants.LiveFaceResourcesFirst88.length);
        List<Integer> faces = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            faces.add(i);
        }
        grid.setAdapter(new FaceGridAdapter(inflater.getContext(), faces, cellSize));
        grid.setOnItemClickListener(EmojiInputHelper.getInstance(inflater.getContext()).createItemClickListener());
        return grid;
    }
}
