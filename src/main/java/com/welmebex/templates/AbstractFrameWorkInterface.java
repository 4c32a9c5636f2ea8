/*
 * Contract for a framework runner that reads settings, writes a Dockerfile, and builds and runs a
 * Docker image. It also reports the accepted fail percentage, whether build and run are required,
 * and whether output is JUnit. In FrameWorkBaseClass, executeSteps calls the other steps in order.
 */
package com.welmebex.templates;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public interface AbstractFrameWorkInterface {

    void readPropertyValues() throws IOException;

    void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException;

    void runDockerContainer() throws Exception;

    void buildDockerContainer () throws Exception;

    int getAcceptedFailPercentage() throws Exception;

    boolean isBuildRequired();

    boolean isRunRequired();

    void executeSteps() throws Exception;

    boolean hasJUnitOuput();
}
