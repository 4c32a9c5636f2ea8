/*
 * Smaller runner contract: write a Dockerfile, build, run, and a combined executeSteps, without
 * the settings, fail threshold or build/run flags of the full interface.
 */
package com.welmebex.templates;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

public interface LiteAbstractBaseFrameWorkInterface {

    void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException;

    void runDockerContainer() throws Exception;

    void buildDockerContainer () throws Exception;

    void executeSteps() throws Exception;

}
