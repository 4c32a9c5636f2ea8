/*
 * Holds two fixed flags that tell a pod whether to run the prepare flow and the execute flow. The
 * constructor takes the prepare flag first.
 */
package com.welmebex.framework.ichp;

public class AzurePrepareConfig {

    private final boolean isExecuteFlow;

    private final boolean isPrepareFlow;

    public AzurePrepareConfig(boolean isPrepareFlow, boolean isExecuteFlow) {
        this.isExecuteFlow = isExecuteFlow;
        this.isPrepareFlow = isPrepareFlow;
    }

    public boolean getExecuteFlow(){
        return this.isExecuteFlow;
    }

    public boolean getPrepareFlow(){
        return this.isPrepareFlow;
    }
}
