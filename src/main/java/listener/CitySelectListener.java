package listener;

/**
 * A click on the entry that opens the city choice.
 */
public interface CitySelectListener {
    void onCitySelect();
}
