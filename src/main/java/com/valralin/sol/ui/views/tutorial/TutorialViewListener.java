/*
 * Declares callbacks for a tutorial view being attached or detached.
 */
package com.valralin.sol.ui.views.tutorial;

public interface TutorialViewListener {
    void detachedTutorialView();
    void attachedTutorialView();
}
