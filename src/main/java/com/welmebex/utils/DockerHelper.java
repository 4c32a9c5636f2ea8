/*
 * Drives the docker command-line tool. Private builders assemble argument lists, prefixed with
 * sudo unless Constants.isWindows() is true, and public methods run them as child processes and
 * return the exit status or the captured output. Lists are converted to String arrays. Where
 * callers pass extra run arguments, CustomUtils merges them after the image name. Each run blocks
 * until the process ends, and its combined output goes to Logger. createDockerFile writes the
 * Dockerfile into the working directory that the "." build context of dockerBuild reads, so it has
 * to be called before dockerBuild.
 */
package com.welmebex.utils;

import com.welmebex.constants.Constants;
import com.welmebex.exception.InvalidArgumentsException;
import com.welmebex.security.commandParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DockerHelper {

	/**
	 * Captured once when the class loads and used to make the schema mount source a path under the
	 * current directory.
	 */
	private final static String currentRunDirectory=System.getProperty("user.dir");

	/**
	 * For example, image "abc" on Linux runs sudo docker run abc and returns its exit code.
	 */
	public static int runDocker(String imageName)throws Exception{
		Logger.printLog("Docker Container running ....");

		// Prefixes sudo except on Windows, like the other builders.
		String[] args=Constants.isWindows()?new String[]{"docker","run",imageName}:new String[]{"sudo","docker","run",imageName};
		int exitStatus=executeCommandInBash(args);

		Logger.printLog("Docker run completed");
		return exitStatus;

	}

	/**
	 * Ends with "-t", so each caller must append the tag straight after it, or docker would read
	 * the next argument as the tag.
	 */
	private static ArrayList<String> getDockerBuildArgs() {
		ArrayList<String> args=new ArrayList<String>();
		if(!Constants.isWindows())
			args.add("sudo");
		args.add("docker");
		args.add("build");
		args.add(".");
		args.add("-t");
		return args;
	}

	private static ArrayList<String> getDockerBuildArgs(String tagName) {
		ArrayList<String> newArgs=getDockerBuildArgs();
		// Docker requires lowercase repository names, so "MyApp" becomes "myapp".
		newArgs.add(tagName.toLowerCase());
		return newArgs;
	}
	
	private static ArrayList<String> dockerPullImageArgs(String imageName){
		ArrayList<String> args=new ArrayList<String>();
		if(!Constants.isWindows())
			args.add("sudo");
		args.add("docker");
		args.add("pull");
		args.add(imageName);
		return args;
		
	}
	
	private static ArrayList<String> dockerRunWithParams(String imageName,String hostOutputFolder,String ContainerOutputFolder) {
		ArrayList<String> args=new ArrayList<String>();
		if(!Constants.isWindows())
			args.add("sudo");
		args.add("docker");
		args.add("run");

        // Options go before the image name because docker run treats anything after the image as
        // the container's command.
        args.add("-v");
        args.add(hostOutputFolder+":"+ContainerOutputFolder);

        args.add(imageName);
		return args;
	}

	private static ArrayList<String> dockerContractRunWithParams(String imageName,String hostOutputFolder, String ContainerOutputFolder,String schemaOuputFolderpath, String schemaVolumeMapPath) {
		ArrayList<String> args=new ArrayList<String>();
		if(!Constants.isWindows())
			args.add("sudo");
		args.add("docker");
		args.add("run");

		args.add("-v");
		args.add(hostOutputFolder+":"+ContainerOutputFolder);
		
		args.add("-v");
		// Second mount: with user.dir /work, schemaVolumeMapPath schemas and schemaOuputFolderpath
		// /schema on Linux, this gives /work/schemas:/schema.
		args.add(currentRunDirectory+File.separator+schemaVolumeMapPath+":"+schemaOuputFolderpath);
		
		args.add(imageName);
		return args;
	}
	
	/**
	 * Lists the IDs of containers created from the image, stopped ones included (-a) and IDs only
	 * (-q), then passes them to docker kill. The Windows branch and the other branch differ only
	 * in the sudo prefix, and the shutdown banner is logged in both.
	 */
	public static void dockerKillContainer(String imageName)throws Exception{
		String containersList=null;
		if(Constants.isWindows()) {
			ArrayList<String> args=new ArrayList<String>();
			
			args.add("docker");
			args.add("ps");
			args.add("-a");
			args.add("-q");
			args.add("--filter");
			args.add("ancestor="+imageName);
			// The captured output puts one space before each line, so splitting on spaces turns
			// the listed IDs into separate kill arguments.
			containersList=(executeCommandInBashAndGetResult(convertArrayListToStringArray(args)));
			args.clear();
			args.add("docker");
			args.add("kill");
			if(containersList!=null&&containersList!= "")
				executeCommandInBash(CustomUtils.mergeTwoStringArrays(convertArrayListToStringArray(args),containersList.split(" ")));
			Logger.printLog("--------------------------");
			Logger.printLog("TCPMock shutdown complete");
			Logger.printLog("--------------------------");
			
			
		}
		else {
			ArrayList<String> args=new ArrayList<String>();
			args.add("sudo");
			args.add("docker");
			args.add("ps");
			args.add("-a");
			args.add("-q");
			args.add("--filter");
			args.add("ancestor="+imageName);
			containersList=(executeCommandInBashAndGetResult(convertArrayListToStringArray(args)));
			args.clear();
			args.add("sudo");
			args.add("docker");
			args.add("kill");
			if(containersList!=null&&containersList!= "")
				executeCommandInBash(CustomUtils.mergeTwoStringArrays(convertArrayListToStringArray(args),containersList.split(" ")));
			Logger.printLog("--------------------------");
			Logger.printLog("TCPMock shutdown complete");
			Logger.printLog("--------------------------");
		}
	}
	
	/**
	 * Publishes host port portmapping on container port 8080 and passes it and ENDPOINT as
	 * environment variables, so "9090" gives -p 9090:8080 and HOSTPORT=9090. With -d the container
	 * is detached, so docker run returns once the container starts.
	 */
	private static ArrayList<String> dockerRunWithParams(String imageName,String portmapping,String hostOutputFolder,String containerOutputFolder,String ENDPOINT) {
		ArrayList<String> args=new ArrayList<String>();
		if(!Constants.isWindows())
			args.add("sudo");
		args.add("docker");
		args.add("run");
		args.add("-p");
		args.add(portmapping+":8080");
		args.add("-v");
		args.add(hostOutputFolder+":"+containerOutputFolder);
        args.add("-d");
		args.add("-t");
        args.add("-e");
        args.add("ENDPOINT="+ENDPOINT);
        args.add("-e");
        args.add("HOSTPORT="+portmapping);
		args.add(imageName);
		return args;
	}
	

	/**
	 * Each map entry adds --build-arg key=value after the lowercased tag, so {PORT=8080} adds
	 * --build-arg PORT=8080. HashMap order is unspecified, which only changes the order of these
	 * independent pairs.
	 */
	public static int dockerBuildWithArguments(String tagName,HashMap<String,String> commandLineArguments) throws Exception{
		Logger.printLog("docker build started ...");
		Logger.printLog("******   Downloading docker base image may take some time . Please wait .......");

		ArrayList<String> args=getDockerBuildArgs();
		args.add(tagName.toLowerCase());
		for(Map.Entry<String,String> entry:commandLineArguments.entrySet()) {
			args.add("--build-arg");
			args.add(entry.getKey()+"="+entry.getValue());
		}
		int exitStatus=executeCommandInBash(convertArrayListToStringArray(args));
		Logger.printLog("docker build completed");
		return exitStatus;
	}

	public static int dockerBuild(String tagName) throws Exception{
		Logger.printLog("docker build started ...");
		Logger.printLog("******   Downloading docker base image may take some time . Please wait .......");

		ArrayList<String> args=getDockerBuildArgs(tagName);

        int exitStatus=executeCommandInBash(convertArrayListToStringArray(args));
        Logger.printLog("Docker Build Completed");
        return exitStatus;
	}
	
	public static int pullBaseImageContainer(String imageName)throws Exception{
		ArrayList<String> args=dockerPullImageArgs(imageName);
        return executeCommandInBash(convertArrayListToStringArray(args));
	}
	
	/**
	 * Runs the image with one bind mount, host folder to container folder, and no other options.
	 */
	public static int runDockerWithParameters(String imageName,String hostOutputFolder,String ContainerOutputFolder)throws Exception{

        ArrayList<String> args=dockerRunWithParams(imageName,hostOutputFolder,ContainerOutputFolder);
        Logger.printLog("Docker Container running ... ");

        int exitStatus=executeCommandInBash(convertArrayListToStringArray(args));

        Logger.printLog("Docker run completed with volume share");

        return exitStatus;
	}
	
	/**
	 * A call with exactly five strings binds here rather than to the varargs overloads, because
	 * fixed-arity methods are matched first. It adds the schema mount from
	 * dockerContractRunWithParams.
	 */
	public static int runDockerWithParameters(String imageName,String hostOutputFolder,String ContainerOutputFolder,String schemaOuputFolderpath,String schemaVolumeMapPath)throws Exception{
		ArrayList<String> args=dockerContractRunWithParams(imageName, hostOutputFolder,ContainerOutputFolder,schemaOuputFolderpath,schemaVolumeMapPath);
		Logger.printLog("Docker Container running ... ");

        int exitStatus=executeCommandInBash(convertArrayListToStringArray(args));

        Logger.printLog("Docker run completed with volume share");

        return exitStatus;
	}
	
	
	/**
	 * With exactly three strings, the fixed-arity overload is chosen instead. runArgs follow the
	 * image name, so docker passes them to the container as its command and arguments.
	 */
	public static int runDockerWithParameters(String imageName,String hostOutputFolder,String ContainerOutputFolder,String...runArgs)throws Exception{
		Logger.printLog("Docker Container running ... ");

        ArrayList<String> args=dockerRunWithParams(imageName,hostOutputFolder,ContainerOutputFolder);

		int exitStatus=executeCommandInBash(CustomUtils.mergeTwoStringArrays(convertArrayListToStringArray(args),runArgs));
		
		Logger.printLog("Docker run completed with volume share");

        return exitStatus;
	}
	
	/**
	 * Takes hostOutputFolder, portmapping, ENDPOINT and the container folder in a different order
	 * from the builder, and the call below reorders them. Extra runArgs again follow the image
	 * name.
	 */
	public static int runDockerWithParameters(String imageName,String hostOutputFolder,String portmapping,String ENDPOINT, String containerOutputFolderPath, String...runArgs )throws Exception{
		Logger.printLog("Docker Container running ... ");

        ArrayList<String> args=dockerRunWithParams(imageName,portmapping,hostOutputFolder,containerOutputFolderPath,ENDPOINT);


		int exitStatus=executeCommandInBash(CustomUtils.mergeTwoStringArrays(convertArrayListToStringArray(args),runArgs));

        Logger.printLog("Docker run completed with volume share.");

        Logger.printLog("Please check the API-URL.txt file in the tcpoutput folder to get the MOCKAPI access URL.");

        return exitStatus;
	}

	
	
	/**
	 * Runs the command and returns its output as text; the exit value is only logged. The command
	 * must pass commandParser.validateCommand, or InvalidArgumentsException is thrown before any
	 * process starts.
	 */
	private static String executeCommandInBashAndGetResult(String[] command)throws Exception{
		String output="";
		ProcessBuilder pb =null;
		
		Logger.printDebug("Executing commands:   ");
		Logger.printDebug(command);
	
		if(!commandParser.validateCommand(command)){
			Logger.printError("Executing commands:   ");
			throw new InvalidArgumentsException("Invalid command");
		}
		pb = new ProcessBuilder(command);
		
		// Merging stderr into stdout lets one reader drain both. Reading to end of stream before
		// waitFor keeps the child from blocking on a full pipe.
		pb.redirectErrorStream(true);
        Process p = pb.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(),"UTF-8"));
        
       
        String line = "";
		while ((line = in.readLine()) != null) {
			
			// Each escaped line is appended after a single space, so the lines id1 and id2 give "
			// id1 id2" if escaping leaves them unchanged.
			output=output+" "+commandParser.escapeString(line);
        }
        in.close();
        
        Logger.printDebug(output); 
        
        p.waitFor();
        int exitValue = p.exitValue();
        Logger.printDebug(" exit value for process is "+exitValue);
        
        return output;


	}
	
	/**
	 * No shell is involved: ProcessBuilder starts the first element as the program and passes the
	 * rest verbatim, so quotes, pipes and globs stay literal. Output lines are only logged, in
	 * debug mode, and the exit status is returned.
	 */
	private static int executeCommandInBash(String[] commands) throws Exception {

		Logger.printDebug("Executing commands:   ");
		Logger.printDebug(commands);
		ProcessBuilder pb = new ProcessBuilder(commands);
		pb.redirectErrorStream(true);
		Process p = pb.start();

		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(),"UTF-8"));

		String line = "";
		while ((line = in.readLine()) != null) {
			Logger.printDebug(commandParser.escapeString(line)); 
		}
		in.close();

		p.waitFor();

		int exitValue = p.exitValue();
		Logger.printDebug(" exit value for process is "+exitValue);

		return p.exitValue();

	}

	/**
	 * Runtime.exec splits this string on whitespace into the program and its arguments.
	 */
	private static int executeCommandInBash(String command) throws Exception{
		return Runtime.getRuntime().exec(command).exitValue();
	}

	public static void createDockerFile(String str) throws FileNotFoundException, UnsupportedEncodingException {
		// Creates or truncates Dockerfile relative to the working directory and writes str
		// followed by a line separator.
		PrintWriter writer = new PrintWriter("Dockerfile", "UTF-8");
		writer.println(str);
		writer.close();
		Logger.printLog("Docker file creation successfull");
	}

	private static String[] convertArrayListToStringArray(ArrayList<String> givenArrayList) {
		return givenArrayList.toArray( new String[givenArrayList.size()] );
	}
}
