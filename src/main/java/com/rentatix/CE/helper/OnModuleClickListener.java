package com.rentatix.CE.helper;

import com.rentatix.CE.components.HomeScreen.model.Module;

/**
 * Clicks on a module row of the home screen.
 */
public interface OnModuleClickListener {

    /**
     * The play icon was tapped: run the module's first main action.
     */
    void onClickPlayIcon(Module module);

    /**
     * The title was tapped: open the module's details.
     *
     * @param type type of the training plan the module belongs to
     */
    void onClickModuleTitle(Module module, int type);
}
