/*
 * Runs a framework with no properties file. The image tag is derived from the framework name, and
 * executeSteps always builds and then runs. The run maps the TCP output folder onto
 * "/testresults". getTuplesFromArgs parses name=value strings as FrameWorkBaseClass parses
 * buildArguments.
 */
package com.welmebex.templates;

import com.welmebex.constants.Constants;
import com.welmebex.utils.DockerHelper;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LiteFrameWorkBaseClass implements LiteAbstractBaseFrameWorkInterface {
    protected final String containerTagName;
    private final String containerOutputFolderPath="/testresults";
    protected String baseImage;

    public LiteFrameWorkBaseClass(String framework)
    {
        // Example: "JMeter" gives the tag "liteframeworkjmeter"; a null name throws
        // NullPointerException.
        containerTagName="liteframework"+framework.toLowerCase();

    }

    @Override
    public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {

    }

    @Override
    public void runDockerContainer() throws Exception {

           // The run exit status is ignored here, whereas the build below throws on failure.
           DockerHelper.runDockerWithParameters(containerTagName,Constants.createAndGetTCPOutputFolderPath(),containerOutputFolderPath);

    }

    @Override
    public void buildDockerContainer() throws Exception {
        int dockerBuildExitStaus=DockerHelper.dockerBuild(containerTagName);
        if(dockerBuildExitStaus!=0) throw new Exception("build failed");
    }

    @Override
    public void executeSteps() throws Exception {

        // There are no build or run flags; a failed build throws before the run.
        createDockerFileContent();
        buildDockerContainer();
        runDockerContainer();

    }


    protected boolean isStringNUllOrEmpty(String value) {
        if ((value == null) || (value.length() == 0) ) return true;
        return false;
    }

    /**
     * Each array element is one pair: "K=a=b" gives K="a=b", "K=" is skipped, and a later
     * duplicate name wins.
     */
    protected HashMap<String,String> getTuplesFromArgs(String[] givenArgs){

        HashMap<String,String> nameValuePairs=new HashMap<>();

        for(String nameValueString:givenArgs)
        {
            String[] nameAndValue=nameValueString.split("=",2);
            if(nameAndValue.length>1 && nameAndValue[1].length()>0)
            {
                // a value starting with '$' is resolved from the environment
                if(nameAndValue[1].charAt(0)=='$')
                    nameValuePairs.put(nameAndValue[0].trim(),System.getenv(nameAndValue[1].substring(1).trim()));
                else
                    nameValuePairs.put(nameAndValue[0].trim(),nameAndValue[1].trim());
            }
        }
        return nameValuePairs;

    }

    public String getTagName()
    {
        return containerTagName;
    }

}
