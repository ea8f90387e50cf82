// Stand-in for WheelView (com.contrarywind:wheelview), which the registry doesn't serve: an item that tells
// the text a wheel shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
