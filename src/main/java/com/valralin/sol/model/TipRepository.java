package com.valralin.sol.model;

/**
 * A saved tip in the repository list, with its selection in edit mode.
 */
public class TipRepository {
    private Tip tip;
    /**
     * Starts false. Only setSelect changes it, for the list's edit mode.
     */
    private boolean select;

    public TipRepository(Tip tip) {
        this.tip = tip;
    }

    public Tip getTip() {
        return tip;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
