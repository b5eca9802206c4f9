package com.valralin.sol.ui.views.radiogroup;

/**
 * Multiline radio item
 */

public interface MultilineRadioItem {

    /**
     * get Id
     * @return value of id
     */
    int getId();

    /**
     * get strings
     * @return id of strings
     */
    int getStringId();
}
