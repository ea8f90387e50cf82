// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView), which the registry doesn't serve:
// a picker of one to three linked option lists (the second and third follow the one before).
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options, 3);
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        WheelView wv1 = wheel(0);
        WheelView wv2 = wheel(1);
        WheelView wv3 = wheel(2);
        if (wv1 != null) {
            wv1.setCyclic(mPickerOptions.cyclic1);
            wv1.setAdapter(new ArrayWheelAdapter<>(options1Items));
            wv1.setCurrentItem(mPickerOptions.option1);
            wv1.setOnItemSelectedListener(index -> {
                fillSecond(index, 0);
                changed();
            });
        }
        if (wv2 != null) {
            wv2.setVisibility(options2Items == null ? android.view.View.GONE : android.view.View.VISIBLE);
            wv2.setCyclic(mPickerOptions.cyclic2);
            fillSecond(mPickerOptions.option1, mPickerOptions.option2);
            wv2.setOnItemSelectedListener(index -> {
                fillThird(current(0), index, 0);
                changed();
            });
        }
        if (wv3 != null) {
            wv3.setVisibility(options3Items == null ? android.view.View.GONE : android.view.View.VISIBLE);
            wv3.setCyclic(mPickerOptions.cyclic3);
            wv3.setOnItemSelectedListener(index -> changed());
        }
    }

    private void fillSecond(int option1, int option2) {
        WheelView wv2 = wheel(1);
        if (wv2 == null || options2Items == null) {
            return;
        }
        List<T> items = option1 >= 0 && option1 < options2Items.size() ? options2Items.get(option1) : null;
        wv2.setAdapter(new ArrayWheelAdapter<>(items));
        wv2.setCurrentItem(option2);
        fillThird(option1, option2, mPickerOptions.option3);
    }

    private void fillThird(int option1, int option2, int option3) {
        WheelView wv3 = wheel(2);
        if (wv3 == null || options3Items == null) {
            return;
        }
        List<List<T>> second = option1 >= 0 && option1 < options3Items.size() ? options3Items.get(option1) : null;
        List<T> items = second != null && option2 >= 0 && option2 < second.size() ? second.get(option2) : null;
        wv3.setAdapter(new ArrayWheelAdapter<>(items));
        wv3.setCurrentItem(option3);
    }

    /**
     * Only the change listener is called in this stub; the library also calls
     * optionsSelectListener with the chosen indexes when the picker is confirmed (its returnData),
     * which nothing in this class does.
     */
    private void changed() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(current(0), current(1), current(2));
        }
    }

    private int current(int wheel) {
        WheelView view = wheel(wheel);
        return view == null ? 0 : view.getCurrentItem();
    }

    private WheelView wheel(int index) {
        return index < wheels.size() ? wheels.get(index) : null;
    }
}
