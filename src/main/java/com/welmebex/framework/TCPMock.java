package com.welmebex.framework;

import com.welmebex.constants.Frameworks;
import com.welmebex.templates.FrameWorkBaseClass;
import com.welmebex.utils.DockerHelper;
import com.welmebex.utils.Halt;
import com.welmebex.utils.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class TCPMock extends FrameWorkBaseClass {
	
	/*
	* 
	* inputfilepath - config file
	* portmapping - portnumber used for mocking
	* ENDPOINT - local ENDPOINT taken to create mockurl
	* cert - certificates
	* payload - payload path
	*/
   private String inputFilePath; 
   
   
   private String portmapping;
   
   private String ENDPOINT;
   
   private String cert;
   private String payload;
   
   /*
    * 
    * To start TCPMockContainer
    *
    * @param givenPropertyPath
    *         config file path
    * @throws Exception
    *          if building or running failed, error string is thrown
    *
    *
    * */

   public TCPMock(String givenPropertyPath) throws Exception  {
       super(givenPropertyPath, Frameworks.TCPMock);

       this.readPropertyValues();
       this.executeSteps();
   }
   
   
   
   /*
    *
    * To read the data from TCP config input propertyFile
    * 
    * */

   @Override
   public void readPropertyValues() throws IOException {
	   
   
       inputFilePath = this.getPropValues("inputFilePath");
       portmapping = this.getPropValues("portmapping");
      
       cert = this.getPropValues("cert");
       payload = this.getPropValues("payload");
    
   
       // connecting a UDP socket sends nothing; it only resolves the local address used for outbound traffic
       try(final DatagramSocket socket = new DatagramSocket()){
           socket.connect(InetAddress.getByName("8.8.8.8"), 10002);
           ENDPOINT = socket.getLocalAddress().getHostAddress();
       } 

       
       this.validatePropertyFileds();

   }
   /*
    *
    * Understands if the container passed should be build, if yes builds the docker file provided
    *
    * Understands if the parameters want to run the built container.  if yes runs the container
    *
    * @throws Exception
    *          if building or running failed, error string is thrown
    */
   @Override
   public void executeSteps() throws Exception {
       if (this.isBuildRequired()) {
           Logger.printLog("Creating Docker file");
           this.createDockerFileContent();
           Logger.printLog("Docker file creation complete");
           this.buildDockerContainer();
           this.deleteDockerFile();
       }

       if (this.isRunRequired()) {
    	   this.runDockerContainerwithPortmapping(portmapping,ENDPOINT);
           Halt.forPeriod(0, 2, 0);
       }
   }
   
      @Override
      public void createDockerFileContent() throws FileNotFoundException, UnsupportedEncodingException {

          /*
           * 
           * Write the docker inline syntax here
           * call DockerHelper.createDockerFile(String)
           * 
           * 
           * */
         
          String toWrite = "FROM " + this.baseImage;
          
          if (this.hasBuildArguments()) {
              for (String eachKey : this.getbuildArguments().keySet()) {
                  toWrite += "\nARG " + eachKey;
                  toWrite += "\nENV " + eachKey + "=$" + eachKey;
              }
          }

          toWrite +="\nCOPY "+inputFilePath+" /input/Input.properties";
          toWrite +="\nCOPY "+cert+"/ /cert/";
          toWrite +="\nCOPY "+payload+"/ /tcpBase/__files/";  
          toWrite+="\nCMD tail -F /dev/null |java $JAVA_OPTS -cp /var/wiremock/lib/*:/var/wiremock/extensions/* com.github.tomakehurst.wiremock.standalone.WireMockServerRunner &  sleep 1m ;cd /upload; ./mock.sh;sleep 1m; tail -f /dev/null";
         
         DockerHelper.createDockerFile(toWrite);
      }


      @Override
      public void validatePropertyFileds() {

          /*
           * write the logic to validate the taken property input<key,value>
           * 
           * */


      }











}
