/*
 * Holds a single AnalysisStatus under the field analysisStatus, exposed through a getter only.
 */
package com.valralin.sol.model.wrapper;

import com.valralin.sol.model.AnalysisStatus;

public class AnalysisStatusWrapper {
    private AnalysisStatus analysisStatus;

    public AnalysisStatus getAnalysisStatus() {
        return analysisStatus;
    }
}
