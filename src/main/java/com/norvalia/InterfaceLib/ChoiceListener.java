package com.norvalia.InterfaceLib;

/**
 * Hears which entry of a choice dialog was picked.
 */
public interface ChoiceListener {
    void onChoiceSelected(int position);
}
