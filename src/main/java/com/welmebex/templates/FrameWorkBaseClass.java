/*
 * Loads a framework's settings from a properties file and drives a Docker image through build and
 * run. The constructor picks a reader by framework: PMDPerf, TCPMock and Contract fix the
 * container output folder, and the default reader reads it from the file. Every property lookup
 * reopens the file through getPropValues. executeSteps writes a Dockerfile, builds and deletes the
 * Dockerfile when build is true, then runs when run is true. The Dockerfile, validation and
 * property hooks are empty in this class.
 */
package com.welmebex.templates;

import com.welmebex.constants.Constants;
import com.welmebex.constants.Frameworks;
import com.welmebex.utils.DockerHelper;
import com.welmebex.utils.FileManager;
import com.welmebex.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Properties;

public class FrameWorkBaseClass implements AbstractFrameWorkInterface {
    /**
     * Any reader throws when propFilePath is null or empty, so this constructor needs a file path.
     */
    public FrameWorkBaseClass(String propFilePath, Frameworks framework) throws Exception {
        propertyFilepath = propFilePath;
        initializedFramework = framework;
        if (framework.equals(Frameworks.PMDPerf))
            readPMDFrameWorkValues();

        else if (framework.equals(Frameworks.TCPMock))
            readTCPmockFrameWorkValues();
        else if (framework.equals(Frameworks.Contract))
            readContractFrameWorkValues();
        else {
            readDefaultFrameWorkValues();

        }

        // The trailing ":" makes an empty or whitespace-trimmed baseImage visible in the log.
        Logger.printDebug("read base image as:" + baseImage+":");

        // These fallbacks run after the reader, so an empty baseImage or containerTagName still
        // gets a value; the tag becomes "welmebex" plus the lowercased framework name.
        if (isStringNUllOrEmpty(baseImage))
            baseImage = framework.getBaseImage();

        if (isStringNUllOrEmpty(containerTagName)){
            containerTagName = "welmebex"+initializedFramework.toString().toLowerCase();}
    }

    /**
     * No file is read: strings stay null, flags stay false apart from isPushToIvalidateRequired,
     * and the fail percentage stays 0.
     */
    public FrameWorkBaseClass(Frameworks framework) {
        propertyFilepath = null;
        initializedFramework = framework;
    }


    /**
     * This is the only reader that reaches validateProperties, so only the default frameworks
     * parse and check the fail percentage.
     */
    protected void readDefaultFrameWorkValues() throws Exception {
        if (isStringNUllOrEmpty(propertyFilepath))
            throw new Exception("property file path is not set:error 101");

        containerOutputFolderPath = getPropValues("containerOutputFolderPath");
        // containerTagName is required: a missing key gives null, and toLowerCase then throws
        // NullPointerException.
        containerTagName = getPropValues("containerTagName").toLowerCase();
        baseImage = getPropValues("baseImage");
        // Boolean.parseBoolean is true only for "true" in any case; a missing key or any other
        // text gives false.
        isRunRequired = Boolean.parseBoolean((getPropValues("run")));
        isBuildRequired = Boolean.parseBoolean(getPropValues("build"));
        junitOutPutFormat = Boolean.parseBoolean(getPropValues("junitOutPutFormat"));

        // The file name is read only when JUnit output is off; getNonJunitFilePath appends it to
        // the output folder path.
        if(!junitOutPutFormat)
        {
            nonJunitOutputFile=getPropValues("nonJunitOutputFile");
        }

        buildArguments=getPropValues("buildArguments");
        validatePropertyFileds();
        // validateProperties checks the fail percentage first, so an invalid value stops here
        // before the "/output" default for the folder is applied.
        validateProperties();
    }

    protected void readPMDFrameWorkValues() throws Exception {
        if (isStringNUllOrEmpty(propertyFilepath))
            throw new Exception("property file path is not set:error 101");

        // The PMD container output folder is fixed at "/workdir"; there is no property for it.
        containerOutputFolderPath = "/workdir";
        containerTagName = getPropValues("containerTagName").toLowerCase();
        baseImage = getPropValues("baseImage");
        isRunRequired = Boolean.parseBoolean((getPropValues("run")));
        isBuildRequired = Boolean.parseBoolean(getPropValues("build"));
        buildArguments = getPropValues("buildArguments");
        validatePropertyFileds();
    }

    protected void readTCPmockFrameWorkValues() throws Exception {
        if (isStringNUllOrEmpty(propertyFilepath))
            throw new Exception("property file path is not set:error 101");

        // TCPMock reads no buildArguments, so the field stays null and buildDockerContainer takes
        // the plain build.
        containerOutputFolderPath = TCPMock_output_path;
        containerTagName = getPropValues("containerTagName").toLowerCase();
        baseImage = getPropValues("baseImage");
        isRunRequired = Boolean.parseBoolean((getPropValues("run")));
        isBuildRequired = Boolean.parseBoolean(getPropValues("build"));
        validatePropertyFileds();
    }

    protected void readContractFrameWorkValues() throws Exception {
        if (isStringNUllOrEmpty(propertyFilepath))
            throw new Exception("property file path is not set:error 101");

        // Contract sets a second container folder for schemas, used only by the two-string
        // runDockerContainerwithRunArgs.
        containerOutputFolderPath = "/contractlogs/";
        schemaOuputFolderpath = "/schema/";
        containerTagName = getPropValues("containerTagName").toLowerCase();
        baseImage = getPropValues("baseImage");
        buildArguments = getPropValues("buildArguments");
        isRunRequired = Boolean.parseBoolean((getPropValues("run")));
        isBuildRequired = Boolean.parseBoolean(getPropValues("build"));
        validatePropertyFileds();
    }

    public String getTagName() {
        return containerTagName;
    }

    /**
     * A missing key (parseInt(null) throws NumberFormatException), a non-number, or a value
     * outside 0 to 100 all end in the same generic Exception. Example: "150" throws inside the
     * try, is caught, and is rethrown as "Invalid acceptablefailPerctange...".
     */
    private void validateAcceptanceCirteria() throws Exception {
        try {
            acceptablefailPerctange = Integer.parseInt(getPropValues("acceptablefailPerctange"));
            if (acceptablefailPerctange < 0 || acceptablefailPerctange > 100)
                throw new Exception("acceptable fail percentage is not a interger value (or) not between 0 and 100");
        } catch (Exception e) {
            System.err.println("Please enter a valid number between 0-100");
            throw new Exception("Invalid acceptablefailPerctange entry in welmebex properties");
        }
    }

    @Override
    public void readPropertyValues() throws IOException {

    }

    private void validateProperties() throws Exception {

        validateAcceptanceCirteria();
        if (isStringNUllOrEmpty(containerOutputFolderPath))
            containerOutputFolderPath = "/output";

    }

    protected void validatePropertyFileds() {


    }

    @Override
    public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {

    }

    public void killContainer() {

    }

    @Override
    public void runDockerContainer() throws Exception {
        // The host folder from Constants is mapped to containerOutputFolderPath. A non-zero run
        // exit only prints a warning, while a failed build throws.
        int dockerRunExitStatus = DockerHelper.runDockerWithParameters(containerTagName,
                Constants.createAndGetTCPOutputFolderPath(), containerOutputFolderPath);
        if (dockerRunExitStatus != 0)
            System.err.println("Warning exit status of run is not zero:" + dockerRunExitStatus);
    }

    public void runDockerContainerwithRunArgs(String volumeMapPath, String... args) throws Exception {
        int dockerRunExitStatus = DockerHelper.runDockerWithParameters(containerTagName, volumeMapPath,
                containerOutputFolderPath, args);
        if (dockerRunExitStatus != 0)
            System.err.println("Warning exit status of run is not zero:" + dockerRunExitStatus);
    }

    /**
     * A call with exactly two String arguments resolves to this overload rather than the varargs
     * one, because Java prefers a non-varargs match.
     */
    public void runDockerContainerwithRunArgs(String volumeMapPath, String schemaVolumeMapPath) throws Exception {
        int dockerRunExitStatus = DockerHelper.runDockerWithParameters(containerTagName, volumeMapPath,
                containerOutputFolderPath, schemaOuputFolderpath, schemaVolumeMapPath);
        if (dockerRunExitStatus != 0)
            System.err.println("Warning exit status of run is not zero:" + dockerRunExitStatus);
    }

    /**
     * Uses the same host output folder as runDockerContainer, adding the port mapping and endpoint
     * before the container folder.
     */
    public void runDockerContainerwithPortmapping(String portmapping, String ENDPOINT, String... args) throws Exception {
        int dockerRunExitStatus = DockerHelper.runDockerWithParameters(containerTagName,
                Constants.createAndGetTCPOutputFolderPath(), portmapping, ENDPOINT, containerOutputFolderPath, args);
        if (dockerRunExitStatus != 0)
            System.err.println("Warning exit status of run is not zero:" + dockerRunExitStatus);
    }


    @Override
    public void buildDockerContainer() throws Exception {

        // A non-empty buildArguments selects the build with an argument map; otherwise the plain
        // build runs. Both throw on a non-zero exit.
        if(!isStringNUllOrEmpty(buildArguments))
        {
            int dockerBuildExitStaus=DockerHelper.dockerBuildWithArguments(containerTagName, getbuildArguments());
            if(dockerBuildExitStaus!=0)
                throw new Exception("Build failed..");
        }else {
            int dockerBuildExitStaus = DockerHelper.dockerBuild(containerTagName);
            if (dockerBuildExitStaus != 0)
                throw new Exception("Build failed");
        }
    }

    @Override
    public int getAcceptedFailPercentage() throws Exception {
        // Stays 0 unless readDefaultFrameWorkValues ran.
        return acceptablefailPerctange;
    }

    @Override
    public boolean isBuildRequired() {
        return isBuildRequired;
    }

    @Override
    public boolean isRunRequired() {
        return isRunRequired;
    }

    @Override
    public void executeSteps() throws Exception {
        // If the build throws, deleteDockerFile is skipped and the Dockerfile stays in the working
        // directory. Run does not depend on build.
        if (isBuildRequired()) {
            createDockerFileContent();
            buildDockerContainer();
            deleteDockerFile();
        }

        if (isRunRequired())
            runDockerContainer();
    }

    protected void deleteDockerFile() {
        // The Dockerfile is expected directly in the working directory.
        String dockerFile = System.getProperty("user.dir") + File.separator + "Dockerfile";
        FileManager.deleteFileIfExists(dockerFile);
    }

    /**
     * The file is reopened and reloaded on every call. A missing key gives null; an IOException is
     * printed and rethrown.
     */
    public String getPropValues(String prpName) throws IOException {
        Properties prop = new Properties();
        FileInputStream fileInput = null;
        String propVal = null;
        try {
            //Location to read the property file.
            fileInput = new FileInputStream(propertyFilepath);
            prop.load(fileInput); //load the property file
            // Trimming turns "  x " into "x", and a whitespace-only value into "", which
            // isStringNUllOrEmpty treats as empty.
            propVal = prop.getProperty(prpName);
            if (propVal != null)
                propVal = propVal.trim();
            Logger.printDebug("Read property:"+prpName+" :"+propVal);


        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            //closing the opened input stream if its not null
            if (fileInput != null)
                fileInput.close();
        }

        return propVal; //the retrieved string will be returned
    }

    protected boolean isEnvVariable(String argument) {

        // A "$" anywhere counts, so "a$b" gives true.
        if (argument != null && argument.contains("$"))
            return true;
        return false;
    }

    @Override
    public boolean hasJUnitOuput() {
        return junitOutPutFormat;
    }

    public String getNonJunitFilePath()
    {
        // Gives <user.dir>/tcpoutput/<name>; when the name was never read, string concatenation
        // yields "null" as the last part.
        return System.getProperty("user.dir") + File.separator + "tcpoutput"+File.separator+nonJunitOutputFile;
    }

    protected boolean isStringNUllOrEmpty(String value) {
        if ((value == null) || (value.length() == 0) ) return true;
        return false;
    }

    /**
     * Filled by whichever reader the constructor chose; schemaOuputFolderpath is set only by the
     * Contract reader.
     */
    protected String containerOutputFolderPath,nonJunitOutputFile,containerTagName,buildArguments,baseImage,schemaOuputFolderpath;
    /**
     * isPushToIvalidateRequired starts true; the other flags start false.
     */
    protected boolean isRunRequired, isBuildRequired,junitOutPutFormat,isPushToIvalidateRequired=true;
    private final Frameworks initializedFramework;
    private final String TCPMock_output_path = "/tcpBase/download/";
    protected final String propertyFilepath;
    /**
     * The field is private and set only by validateAcceptanceCirteria.
     */
    private int acceptablefailPerctange;

    public boolean isPushToIvalidateRequired()
    {
        return isPushToIvalidateRequired;
    }

    protected boolean hasBuildArguments(){

        if(isStringNUllOrEmpty(buildArguments))
            return false;
        return true;

    }
    /**
     * Pairs are separated by ";" and split on the first "="; entries without a value are skipped,
     * and a later duplicate name wins. Example: "A=1; B=$HOME" gives A="1" and B from the HOME
     * environment variable, or null if unset.
     */
    public HashMap<String,String> getbuildArguments(){

        HashMap<String,String> nameValuePairs=new HashMap<>();

        // buildArguments must be non-null here; buildDockerContainer calls this only after its
        // non-empty check.
        String[] nameValueStrings=buildArguments.split(";");

        for(String nameValueString:nameValueStrings)
        {
            // The limit of 2 keeps later "=" signs in the value: "K=a=b" gives K="a=b".
            String[] nameAndValue=nameValueString.split("=",2);
            // Entries such as "K" or "K=" have no value and are dropped.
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
}
