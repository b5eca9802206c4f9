/*
 * Wraps a list of Your entries in the field yours, with a getter.
 */
package com.valralin.sol.model.wrapper;

import com.valralin.sol.model.Your;

import java.util.List;

public class YourRepository {
    private List<Your> yours;

    public List<Your> getYours() {
        return yours;
    }
}
