/*
 * Sends JSON requests over HTTP and HTTPS to configured endpoints and turns the replies into
 * strings, JSON objects, status codes or booleans. The low-level methods (postCall, the
 * postCallWithOutTrustStore family, mockUrlcall and the GET helpers) each open a URL connection,
 * write a UTF-8 JSON body where there is one, check the status and join the response lines without
 * their line breaks. postCall first calls setTrustStore and then installs a default host-name
 * verifier, so both changes stay in force JVM-wide for every later HTTPS call in the process. The
 * many builder methods take an ordered array of endpoint URLs from Constants and post to them in
 * turn, most of them moving to the next URL only when a ConnectException is thrown.
 */
package com.welmebex.utils;

import com.welmebex.constants.Constants;
import com.welmebex.exception.CustomException;
import com.welmebex.exception.ServerNotReachableException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so callers never need an instance; the only state it
 * changes is the JVM-wide SSL context and HTTPS host-name verifier.
 */
public class Webservice {
	
	/**
	 * Reads a key store file under the run directory and installs, as the JVM default SSL context,
	 * a TLS context whose single trust manager is built partly from that file (see the comment
	 * above customTm). Every call re-reads the file and replaces the default again. It throws if
	 * the file is missing or cannot be loaded as a key store of the platform default type.
	 */
	public static void setTrustStore() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException{
		
		// Default trust manager of the JDK
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	    
	    // Passing a null KeyStore makes the factory fall back to the JDK's own default trust
	    // store, which is where defaultTm's accepted issuers and client checks come from.
	    tmf.init((KeyStore) null);

	    X509TrustManager defaultTm = null;
	    // Keeps the first X509TrustManager the factory returns and ignores any later ones.
	    for (TrustManager tm : tmf.getTrustManagers()) {
	        if (tm instanceof X509TrustManager) {
	            defaultTm = (X509TrustManager) tm;
	            break;
	        }
	    }

	    // Declared outside the try so that the stream opened inside it is still in scope for load
	    // and close below.
	    FileInputStream myKeys =null;
	    // The path is the run directory, then the tcpts folder, then the file cacerts, joined with
	    // the platform separator; for example base/tcpts/cacerts on a Unix-like system.
	    Logger.printDebug("Loading cacerts file from :: "+ Constants.getCurrentRunDirectory()+File.separator+"tcpts"+File.separator+"cacerts");
	try{
	    myKeys =
	        new FileInputStream(Constants.getCurrentRunDirectory()+File.separator+"tcpts"+File.separator+"cacerts");
	}catch(Exception e) {
		// Only a hint is logged here; the same exception is rethrown, so the caller still receives
		// the original error, such as FileNotFoundException.
		Logger.printLog("Please make sure you have cacerts file in tcpts folder in the WelmeBex directory");
		throw e;
	}

	    // The store is loaded with a fixed password, so a file of a different type or protected by
	    // a different password makes load throw.
	    KeyStore myTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
	    myTrustStore.load(myKeys, "changeit".toCharArray());
	    // The stream is closed only after load has consumed it completely.
	    myKeys.close();
	    
	    // we've created a keystore containing the trusted CAs, 
	    // now create a TrustManager using that keystore file
	    tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	    // A second factory is initialised from the loaded store, so myTm's trust anchors come from
	    // that file and not from the JDK default store.
	    tmf.init(myTrustStore);

	    X509TrustManager myTm = null;
	    for (TrustManager tm : tmf.getTrustManagers()) {
	        if (tm instanceof X509TrustManager) {
	            myTm = (X509TrustManager) tm;
	            break;
	        }
	    }

	    // server certificates are checked against the plugin's own truststore,
	    // client certificates and accepted issuers come from the defaults
	    final X509TrustManager finalDefaultTm = defaultTm;
	    // Final copies are needed because defaultTm and myTm are reassigned inside their loops, so
	    // they are not effectively final and the anonymous class below could not capture them
	    // directly.
	    final X509TrustManager finalMyTm = myTm;
	    X509TrustManager customTm = new X509TrustManager() {
	        @Override
	        public X509Certificate[] getAcceptedIssuers() {
	            // The issuers advertised come from the JDK default store, not from the loaded
	            // file.
	            return finalDefaultTm.getAcceptedIssuers();
	        }

	        @Override
	        public void checkServerTrusted(X509Certificate[] chain,
	                String authType) throws CertificateException {
	            // A server chain that does not lead to a certificate in the loaded file makes this
	            // throw CertificateException, which aborts the TLS handshake.
	            finalMyTm.checkServerTrusted(chain, authType);
	        }

	        @Override
	        public void checkClientTrusted(X509Certificate[] chain,
	                String authType) throws CertificateException {
	            finalDefaultTm.checkClientTrusted(chain, authType);
	        }
	    };

	    // Only customTm is passed as a trust manager; the null SecureRandom leaves the provider's
	    // default source of randomness in use.
	    SSLContext sslContext = SSLContext.getInstance("TLS");
	    sslContext.init(null, new TrustManager[]{customTm}, null);
	    // setDefault is JVM-wide: every later SSLContext.getDefault() in the process returns this
	    // context until another call replaces it.
	    SSLContext.setDefault(sslContext);
	}
	
	
	/**
	 * Posts input as a UTF-8 JSON body and returns the response body with its line breaks removed;
	 * for example the reply lines {"a": and 1} come back as {"a":1}. A URL whose protocol is
	 * neither http nor https sends nothing and returns an empty string. Any status other than 200
	 * throws RuntimeException with the code in its message. A refused connection surfaces as
	 * ConnectException when the output stream is opened, and the failover loops further down
	 * depend on that.
	 */
	public static String postCall(JSONObject input, String url) throws JSONException, ConnectException, Exception {
		Logger.printDebug("Hitting Endpoint URL :: "+  url);
		String result ="";

		  Logger.printDebug ("Request body :: " + input.toString());//prints the json body
		// new URL throws MalformedURLException for an unparseable string or an unknown protocol
		// before anything is sent.
		URL targetUrl = new URL(url);
      
		if (targetUrl.getProtocol().equals("http")) {
			HttpURLConnection httpConnection = (HttpURLConnection) targetUrl.openConnection();
			// setDoOutput(true) must come before getOutputStream, and getOutputStream is the call
			// that actually opens the connection, so connection errors are raised there.
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type", "application/json");
			OutputStream outputStream = httpConnection.getOutputStream();
			// The writer encodes as UTF-8 to match the JSON content type; flush is what pushes the
			// buffered characters onto the connection before the status is requested.
			OutputStreamWriter outputStreamwriter = new OutputStreamWriter(outputStream, "UTF-8");
			outputStreamwriter.write(input.toString());
			outputStreamwriter.flush();
			//Get response from server
			if (httpConnection.getResponseCode() != 200) {
				// getResponseCode sends the request and waits for the reply; it is called a second
				// time for the message, which returns the cached value. A 201 or any other non-200
				// status ends here.
				throw new RuntimeException(
						"Failed : HTTP error code : " + httpConnection.getResponseCode());
			}

			// No charset is passed to InputStreamReader, so the reply is decoded with the platform
			// default charset.
			BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
			String output;
			Logger.printDebug("Web service call response output from Server:");

			// readLine strips each line terminator, so a multi-line reply is joined into one
			// string with no separator between lines.
			while ((output = responseBuffer.readLine()) != null) {
                result = result + output;
                Logger.printDebug(output);
			}

			httpConnection.disconnect();
		}

		// A URL carries exactly one protocol, so at most one of the two branches runs even though
		// both are plain if statements.
		if (targetUrl.getProtocol().equals("https")) {
			
			// The trust store file is read and the default SSL context replaced on every HTTPS
			// call to this method, before the connection is opened.
			setTrustStore();
			
			// This verifier is JVM-wide, so it stays in force for every later HttpsURLConnection.
			// It is consulted only when the standard check of the certificate against the host
			// name fails, and then it refuses the connection.
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier(){
		        public boolean verify(String hostname, SSLSession sslSession) {
		        	return false;
		        }
		    });

			// openConnection on an https URL yields an HttpsURLConnection, so the cast holds
			// inside this branch.
			HttpsURLConnection httpConnection = (HttpsURLConnection) targetUrl.openConnection();
			
			
			httpConnection.setDoOutput(true);
			 
		      httpConnection.setRequestMethod("POST");
		      httpConnection.setRequestProperty("Content-Type", "application/json");
		      OutputStream outputStream = httpConnection.getOutputStream();
		      OutputStreamWriter outputStreamwriter = new OutputStreamWriter(outputStream, "UTF-8");
		      outputStreamwriter.write(  input.toString());
		      outputStreamwriter.flush();

		      //Get response from server
		      if (httpConnection.getResponseCode() != 200) {
		            throw new RuntimeException("Failed : HTTP error code : " + httpConnection.getResponseCode());
		            }
		      
		      
		      BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
		      String output;
		      Logger.printDebug("Web service call response output from Server:");

		      while ((output = responseBuffer.readLine()) != null) {
		    	  result =  result +output;
		    	  // In this branch the growing result is also printed to standard output after
		    	  // each line, in addition to the debug log.
		    	  System.out.println(result);
		    	  Logger.printDebug(output);
		      }

			httpConnection.disconnect();
		}

		// result is still empty when neither branch matched the protocol.
		return result;
	}
	
	/**
	 * Sends a GET with a caller-supplied host header and returns the 200 reply parsed as a JSON
	 * object. The URL must be https, because the connection is cast to HttpsURLConnection. The
	 * body is read and logged whatever the status, and then any status other than 200 throws
	 * CustomException, so a 201 fails just like a 404.
	 */
	public static JSONObject mockUrlcall(String urltoHit,String host) throws Exception {
		String result ="";
		
		
        URL url = new URL(urltoHit);
        Logger.printDebug("url complete: " + url);
        HttpsURLConnection httpConnection = (HttpsURLConnection) url.openConnection();
        
        httpConnection.setDoOutput(true);
        
        httpConnection.setRequestMethod("GET");
        // The host request property is set from the argument instead of being derived from the
        // URL.
        httpConnection.setRequestProperty("host", host);
        httpConnection.setRequestProperty("Content-Type", "application/json");
      
        BufferedReader responseBuffer=null;
      
      //Get response from server
      int statusCode = httpConnection.getResponseCode();
     
	      // Statuses from 400 to 600 inclusive are read from getErrorStream, because
	      // getInputStream throws IOException for error statuses; every other status, including
	      // redirects, uses the normal stream.
	      if(statusCode  >= 400 && statusCode <= 600) {
	    	  responseBuffer = (new BufferedReader(new InputStreamReader((httpConnection.getErrorStream()))));
	      } else {
	    	  responseBuffer = (new BufferedReader(new InputStreamReader((httpConnection.getInputStream()))));
	      }
	 
	      String output ="";
	      Logger.printDebug("Web service call response output from Server:");

	      while ((output = responseBuffer.readLine()) != null) {
	    	  result =  result +output;
	    	  Logger.printDebug(output);
	    }
	    
	    JSONObject jsonObj =null;
	    // The status is checked only after the whole body has been read and logged, so an error
	    // body still appears in the debug log before the exception is thrown.
	    if (statusCode != 200) {
	    	throw new CustomException("Unable to get response from server");
	    }else {
	    	  // A 200 body that is not a JSON object makes this constructor throw JSONException.
	    	  jsonObj =new JSONObject(result);
	    }
	    
	    
		httpConnection.disconnect();
		
		return jsonObj;
    
	}
	
	/**
	 * Posts input as UTF-8 JSON without touching the SSL settings, so HTTPS calls use whatever
	 * default context and host-name verifier the JVM holds at that moment, including a verifier
	 * that postCall installed earlier. Over http only 200 succeeds and other statuses throw
	 * CustomException; over https both 200 and 201 succeed. It returns the body joined without
	 * line breaks, or an empty string for any other protocol.
	 */
	public static String postCallWithOutTrustStore(JSONObject input, String url) throws JSONException, ConnectException, Exception {
		Logger.printDebug("hitting URL :: "+url);
		String result ="";
		  Logger.printDebug (input.toString());
		URL targetUrl = new URL(url);
      
		
		if (targetUrl.getProtocol().equals("http")) {
			HttpURLConnection httpConnection = (HttpURLConnection) targetUrl.openConnection();
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type", "application/json");
			OutputStream outputStream = httpConnection.getOutputStream();
			OutputStreamWriter outputStreamwriter = new OutputStreamWriter(outputStream, "UTF-8");
			outputStreamwriter.write(input.toString());
			outputStreamwriter.flush();
			//Get response from server
			if (httpConnection.getResponseCode() != 200) {
				// Here a failing http status raises CustomException, whereas postCall raises
				// RuntimeException for the same case.
				throw new CustomException("Failed : HTTP error code : " + httpConnection.getResponseCode()
						);
			}

			BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
			String output;
			Logger.printDebug("Web service call response output from Server:");

			while ((output = responseBuffer.readLine()) != null) {
                result = result + output;
                Logger.printDebug(output);
			}

			httpConnection.disconnect();
		}

		if (targetUrl.getProtocol().equals("https")) {
			
			// No trust store or verifier is set up here; the JVM-wide defaults in force when the
			// connection is created apply.
			HttpsURLConnection httpConnection = (HttpsURLConnection) targetUrl.openConnection();
			
			
		      httpConnection.setDoOutput(true);
		      httpConnection.setRequestMethod("POST");
		      httpConnection.setRequestProperty("Content-Type", "application/json");
		    
		      OutputStream outputStream = httpConnection.getOutputStream();
		      OutputStreamWriter outputStreamwriter = new OutputStreamWriter(outputStream, "UTF-8");
		      outputStreamwriter.write(  input.toString());
		      outputStreamwriter.flush();

		      //Get response from server
		      BufferedReader responseBuffer=null;
		      
		      		int statusCode = httpConnection.getResponseCode();
		      			// The same 400 to 600 split as in mockUrlcall decides which stream is
		      			// read, so an error body can still be captured and reported.
		      			if(statusCode  >= 400 && statusCode <= 600) {
		      				responseBuffer = (new BufferedReader(new InputStreamReader((httpConnection.getErrorStream()))));
		      				} else {
		      					responseBuffer = (new BufferedReader(new InputStreamReader((httpConnection.getInputStream()))));
		      					}
		      		      
		      		String output;
		      		Logger.printDebug("Web service call response output from Server:");
		      		
		      		while ((output = responseBuffer.readLine()) != null) {
		      			result =  result +output;
		      			Logger.printDebug(output);
		      	}
		      		//case if -ve test for status code is checked and appropriate message is ported into the diag string 
		      		if(statusCode != 200 && statusCode != 201){
		      			// The body of a failed call must be a JSON object, otherwise this throws
		      			// JSONException instead of CustomException. For example, status 404 with
		      			// body {"message":"not found"} yields "not found error code:404", and a
		      			// body without a message key yields " error code:404" with a leading
		      			// space, because opt returns null for a missing key.
		      			JSONObject jsonObj =new JSONObject(result);
		      			String message ="";
		      			if(jsonObj.opt("message")!=null) {
		      				message=message+jsonObj.get("message");
		      			}
		      			message= message +" error code:"+statusCode;
		      			Logger.printError(message);
		      		throw new CustomException(message);
		            }
		      
		      
			httpConnection.disconnect();
		}

		return result;
	}
	
	
	/**
	 * Follows the same flow and status rules as postCallWithOutTrustStore, and adds a
	 * caller-supplied host request property in both the http and the https branch.
	 */
	public static String postCallWithOutTrustStoreIchpv2(JSONObject input, String url,String host) throws JSONException, ConnectException, Exception {
		Logger.printDebug("hitting URL :: "+url);
		String result ="";
		  Logger.printDebug (input.toString());
		URL targetUrl = new URL(url);
      
		if (targetUrl.getProtocol().equals("http")) {
			HttpURLConnection httpConnection = (HttpURLConnection) targetUrl.openConnection();
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");
	        // Request properties must be set before getOutputStream, since a connected
	        // HttpURLConnection rejects new properties with IllegalStateException.
	        httpConnection.setRequestProperty("host", host);
			httpConnection.setRequestProperty("Content-Type", "application/json");
			OutputStream outputStream = httpConnection.getOutputStream();
			OutputStreamWriter outputStreamwriter = new OutputStreamWriter(outputStream, "UTF-8");
			outputStreamwriter.write(input.toString());
			outputStreamwriter.flush();
			//Get response from server
			if (httpConnection.getResponseCode() != 200) {
				throw new CustomException("Failed : HTTP error code : " + httpConnection.getResponseCode()
						);
			}

			BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
			String output;
			Logger.printDebug("Web service call response output from Server:");

			while ((output = responseBuffer.readLine()) != null) {
                result = result + output;
                Logger.printDebug(output);
			}

			httpConnection.disconnect();
		}

		if (targetUrl.getProtocol().equals("https")) {
			
			HttpsURLConnection httpConnection = (HttpsURLConnection) targetUrl.openConnection();
			
			
		      httpConnection.setDoOutput(true);
		      httpConnection.setRequestMethod("POST");
		      httpConnection.setRequestProperty("Content-Type", "application/json");
		      // As in the http branch, the host property is set before the body is written, while
		      // the connection is still unconnected.
		      httpConnection.setRequestProperty("host", host);
		      OutputStream outputStream = httpConnection.getOutputStream();
		      OutputStreamWriter outputStreamwriter = new OutputStreamWriter(outputStream, "UTF-8");
		      outputStreamwriter.write(  input.toString());
		      outputStreamwriter.flush();

		      //Get response from server
		      BufferedReader responseBuffer=null;
		      
		      		int statusCode = httpConnection.getResponseCode();
		      			if(statusCode  >= 400 && statusCode <= 600) {
		      				responseBuffer = (new BufferedReader(new InputStreamReader((httpConnection.getErrorStream()))));
		      				} else {
		      					responseBuffer = (new BufferedReader(new InputStreamReader((httpConnection.getInputStream()))));
		      					}
		      		      
		      		String output;
		      		Logger.printDebug("Web service call response output from Server:");
		      		
		      		while ((output = responseBuffer.readLine()) != null) {
		      			result =  result +output;
		      			Logger.printDebug(output);
		      	}
		      		//case if -ve test for status code is checked and appropriate message is ported into the diag string 
		      		if(statusCode != 200 && statusCode != 201){
		      			JSONObject jsonObj =new JSONObject(result);
		      			String message ="";
		      			if(jsonObj.opt("message")!=null) {
		      				message=message+jsonObj.get("message");
		      			}
		      			message= message +" error code:"+statusCode;
		      			Logger.printError(message);
		      		throw new CustomException(message);
		            }
		      
		      
			httpConnection.disconnect();
		}

		return result;
	}
	
	
	
	
	/**
	 * Sends like postCallWithOutTrustStore but treats status 504 as a result, not an error: it
	 * returns the text "504" instead of a body, so callers must compare against that string. Other
	 * non-200 statuses throw RuntimeException, and 201 is not accepted in either branch. The final
	 * result is logged just before returning.
	 */
	public static String postCallWithOutTrustStore1(JSONObject input, String url) throws JSONException, ConnectException, Exception {
		Logger.printDebug("hitting URL ::(postCallWithOutTrustStore1) "+url);
		String result ="";
		  Logger.printDebug (input.toString());
		URL targetUrl = new URL(url);
      
		if (targetUrl.getProtocol().equals("http")) {
			HttpURLConnection httpConnection = (HttpURLConnection) targetUrl.openConnection();
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type", "application/json");
			OutputStream outputStream = httpConnection.getOutputStream();
			OutputStreamWriter outputStreamwriter = new OutputStreamWriter(outputStream, "UTF-8");
			outputStreamwriter.write(input.toString());
			outputStreamwriter.flush();
			//Get response from server
			if (httpConnection.getResponseCode() != 200 && httpConnection.getResponseCode() == 504) {
				// The first test is implied by the second, so this branch runs exactly when the
				// status is 504, and the body is never read.
				Logger.printDebug("Response code recieved::"+httpConnection.getResponseCode());
				result =Integer.toString(httpConnection.getResponseCode());
				}else {
					// Any remaining non-200 status is logged and then thrown; a 200 falls through
					// to read the body.
					if (httpConnection.getResponseCode() != 200) {
						Logger.printDebug("Response code recieved::"+httpConnection.getResponseCode());	
						throw new RuntimeException(
								"Failed : HTTP error code : " + httpConnection.getResponseCode());	
					}
					
					Logger.printDebug("Response code recieved::"+httpConnection.getResponseCode());

					BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
					String output;
					Logger.printDebug("Web service call response output from Server:");

					while ((output = responseBuffer.readLine()) != null) {
						result = result + output;
						Logger.printDebug("Output :>> "+output );
					}
				}

			httpConnection.disconnect();
		}

		if (targetUrl.getProtocol().equals("https")) {
			
			HttpsURLConnection httpConnection = (HttpsURLConnection) targetUrl.openConnection();
			
			
		      httpConnection.setDoOutput(true);
		      httpConnection.setRequestMethod("POST");
		      httpConnection.setRequestProperty("Content-Type", "application/json");
		      OutputStream outputStream = httpConnection.getOutputStream();
		      OutputStreamWriter outputStreamwriter = new OutputStreamWriter(outputStream, "UTF-8");
		      outputStreamwriter.write(  input.toString());
		      outputStreamwriter.flush();

		      //Get response from server
		      
		      if (httpConnection.getResponseCode() == 504) {
				// A 504 leaves the body unread and the connection returns the code as text, for
				// example "504".
				result =Integer.toString(httpConnection.getResponseCode());
			}else {
			      if (httpConnection.getResponseCode() != 200) {
			            throw new RuntimeException("Failed : HTTP error code : " + httpConnection.getResponseCode());
			            }
			      
			      
			      BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
			      String output;
			      Logger.printDebug("Web service call response output from Server:");

			      while ((output = responseBuffer.readLine()) != null) {
			    	  result =  result +output;
			    	  Logger.printDebug(output);
			      }
			}
			httpConnection.disconnect();
		}
		Logger.printDebug("returned::"+result);
		return result;
	}
	
	/**
	 * Applies the same 504 handling as postCallWithOutTrustStore1 and adds the caller's host
	 * property in both branches; its entry log text also names postCallWithOutTrustStore1.
	 */
	public static String postCallWithOutTrustStore1Ichpv2(JSONObject input, String url,String host) throws JSONException, ConnectException, Exception {
		Logger.printDebug("hitting URL ::(postCallWithOutTrustStore1) "+url);
		String result ="";
		  Logger.printDebug (input.toString());
 
		URL targetUrl = new URL(url);
      
		if (targetUrl.getProtocol().equals("http")) {
			HttpURLConnection httpConnection = (HttpURLConnection) targetUrl.openConnection();
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");
			httpConnection.setRequestProperty("Content-Type", "application/json");
			httpConnection.setRequestProperty("host", host);
			OutputStream outputStream = httpConnection.getOutputStream();
			OutputStreamWriter outputStreamwriter = new OutputStreamWriter(outputStream, "UTF-8");
			outputStreamwriter.write(input.toString());
			outputStreamwriter.flush();
			//Get response from server
			if (httpConnection.getResponseCode() != 200 && httpConnection.getResponseCode() == 504) {
				Logger.printDebug("Response code recieved::"+httpConnection.getResponseCode());
				result =Integer.toString(httpConnection.getResponseCode());
				}else {
					if (httpConnection.getResponseCode() != 200) {
						Logger.printDebug("Response code recieved::"+httpConnection.getResponseCode());	
						throw new RuntimeException(
								"Failed : HTTP error code : " + httpConnection.getResponseCode());	
					}
					
					Logger.printDebug("Response code recieved::"+httpConnection.getResponseCode());

					BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
					String output;
					Logger.printDebug("Web service call response output from Server:");

					while ((output = responseBuffer.readLine()) != null) {
						result = result + output;
						Logger.printDebug("Output :>> "+output );
					}
				}

			httpConnection.disconnect();
		}

		if (targetUrl.getProtocol().equals("https")) {
			
			HttpsURLConnection httpConnection = (HttpsURLConnection) targetUrl.openConnection();
			
			
		      httpConnection.setDoOutput(true);
		      httpConnection.setRequestMethod("POST");
		      httpConnection.setRequestProperty("Content-Type", "application/json");
		      httpConnection.setRequestProperty("host", host);
		      OutputStream outputStream = httpConnection.getOutputStream();
		      OutputStreamWriter outputStreamwriter = new OutputStreamWriter(outputStream, "UTF-8");
		      outputStreamwriter.write(  input.toString());
		      outputStreamwriter.flush();

		      //Get response from server
		      
		      if (httpConnection.getResponseCode() == 504) {
				result =Integer.toString(httpConnection.getResponseCode());
			}else {
			      if (httpConnection.getResponseCode() != 200) {
			            throw new RuntimeException("Failed : HTTP error code : " + httpConnection.getResponseCode());
			            }
			      
			      
			      BufferedReader responseBuffer = new BufferedReader(new InputStreamReader((httpConnection.getInputStream())));
			      String output;
			      Logger.printDebug("Web service call response output from Server:");

			      while ((output = responseBuffer.readLine()) != null) {
			    	  result =  result +output;
			    	  Logger.printDebug(output);
			      }
			}
			httpConnection.disconnect();
		}
		Logger.printDebug("returned::"+result);
		return result;
	}
	
	
	/**
	 * Passes the file at fileUrl to MultipartUtility under the form field name fileUpload with a
	 * UTF-8 charset, then logs each string that finish returns; nothing is returned to the caller.
	 */
	public static void uplodFileUsingFormDataPostCall(String url,String fileUrl) throws Exception {
		String charset = "UTF-8";
		// new File does not check that the path exists or can be read.
		File uploadFile = new File(fileUrl);

		MultipartUtility multipart = new MultipartUtility(url, charset);


		multipart.addFilePart("fileUpload", uploadFile);
		List<String> response = multipart.finish();

		for(String line : response) {
			Logger.printDebug(line);
			}
	}
	
	
	/**
	 * Same sequence as uplodFileUsingFormDataPostCall, except that host is passed to the
	 * MultipartUtility constructor as a third argument.
	 */
	public static void uplodFileUsingFormDataPostCallIchpv2(String url,String fileUrl,String host) throws Exception {
		String charset = "UTF-8";
		File uploadFile = new File(fileUrl);

		MultipartUtility multipart = new MultipartUtility(url, charset,host);
		multipart.addFilePart("fileUpload", uploadFile);
		List<String> response = multipart.finish();

		for(String line : response) {
			Logger.printDebug(line);
			}
	}
		
	
	/**
	 * Tries each URL in order with postCallWithOutTrustStore and returns the JWTToken string from
	 * the first reply. Only a ConnectException moves on to the next URL. A reply containing the
	 * text error, a reply that is not JSON, or one without JWTToken throws at once. If every URL
	 * refuses the connection or the array is empty, ServerNotReachableException is thrown.
	 */
	public static String getJwtToken(JSONObject input) throws Exception {
		String arr[] = Constants.getJWTTokenBuilderUrl();
		
		// The version key is removed from the caller's own object before sending, so the caller
		// sees it gone afterwards; removing an absent key does nothing.
		input.remove("version");
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			
			// This is a plain substring test, so any reply containing error anywhere, for example
			// a key named errorCount, counts as a failure.
			if(response.contains("error")) {
				Logger.printError("Request for JWT Token Failed");
				throw new Exception("Request for JWT Token Failed");
			}
			JSONObject output = new JSONObject(response);
			return output.getString("JWTToken");
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}
		}
		throw new ServerNotReachableException();
	}
	
	/**
	 * Posts to the URLs in order and returns the first reply parsed as JSON. A ConnectException is
	 * logged and the next URL is tried; the second catch rethrows any other exception unchanged,
	 * which stops the loop. Returns null when the array is empty or every URL refuses the
	 * connection.
	 */
	public static JSONObject getICHPNewmanInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getNewmanBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
				
	/**
	 * Same failover rules and null result as getICHPNewmanInstance, using the URL array from its
	 * own Constants getter.
	 */
	public static JSONObject getICHPK6Instance(JSONObject input) throws Exception {
		String arr[] = Constants.getK6BuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	/**
	 * Same loop as getICHPNewmanInstance; a reply that is not a JSON object throws JSONException
	 * and no further URL is tried.
	 */
	public static JSONObject getICHPGatlingInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getGatlingBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	
	/**
	 * Delegates to make_post_call_for_array_of_url_FIFO_working_principle, so its failure rules
	 * apply here.
	 */
	public static JSONObject getICHPGatlingYml(JSONObject input) throws Exception {
		String arr[] = Constants.getGatlingBuilderYmlUrl();
		
		return make_post_call_for_array_of_url_FIFO_working_principle(arr, input);
	}
	
	/**
	 * Same delegation as getICHPGatlingYml with a different URL array.
	 */
	public static JSONObject getICHPPuppeteerYml(JSONObject input) throws Exception {
		String arr[] = Constants.getPuppeteerBuilderYmlUrl();
		
		return make_post_call_for_array_of_url_FIFO_working_principle(arr, input);
	}
	
	public static JSONObject getICHPJMeterYml(JSONObject input) throws Exception {
		String arr[] = Constants.getJmeterBuilderYmlUrl();
		
		return make_post_call_for_array_of_url_FIFO_working_principle(arr, input);
	}
	
	public static JSONObject getICHPMavenYml(JSONObject input) throws Exception {
		String arr[] = Constants.getMavenBuilderYmlUrl();
		
		return make_post_call_for_array_of_url_FIFO_working_principle(arr, input);
	}
	
	public static JSONObject getICHPTCPMockYml(JSONObject input) throws Exception {
		String arr[] = Constants.getTCPMockBuilderYmlUrl();
		
		return make_post_call_for_array_of_url_FIFO_working_principle(arr, input);
	}
	
	public static JSONObject getICHPTCPPythonYml(JSONObject input) throws Exception {
		String arr[] = Constants.getTCPPythonBuilderYmlUrl();
		
		return make_post_call_for_array_of_url_FIFO_working_principle(arr, input);
	}
	
	/**
	 * Each path out of the first loop iteration either returns or throws, so only arr[0] is ever
	 * contacted, and an empty array returns null. A ConnectException is replaced by a plain
	 * Exception with a yml-generation message, and other exceptions propagate unchanged. On
	 * success the reply must be a JSON object.
	 */
	public static JSONObject make_post_call_for_array_of_url_FIFO_working_principle(String arr[], JSONObject input)
			throws Exception {
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to generate yml file ....");
				throw new Exception("Failed to generate yml file");
			}
		}
		return null;
	}
	
	/**
	 * Delegates with its own URL array, so only the first entry is contacted.
	 */
	public static JSONObject getICHPNewmanYml(JSONObject input) throws Exception {
		String arr[] = Constants.getNewmanBuilderYmlUrl();
		
		return make_post_call_for_array_of_url_FIFO_working_principle(arr, input);
	}
	
	public static JSONObject getICHPK6Yml(JSONObject input) throws Exception {
		String arr[] = Constants.getK6BuilderYmlUrl();
		
		return make_post_call_for_array_of_url_FIFO_working_principle(arr, input);
	}
	
	public static JSONObject getICHPCypressYml(JSONObject input) throws Exception {
		String arr[] = Constants.getCypressBuilderYmlUrl();
		
		return make_post_call_for_array_of_url_FIFO_working_principle(arr, input);
	}
	
	/**
	 * Same failover as getICHPNewmanInstance: refused connections move on, other errors stop, and
	 * null is returned if all URLs refuse.
	 */
	public static JSONObject getICHPJMeterInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getJMeterBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	/**
	 * Identical loop to getICHPJMeterInstance with the URL array from its own getter.
	 */
	public static JSONObject getICHPMavenInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getMavenBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	/**
	 * Same ordered failover; a 4xx or 5xx reply throws CustomException from
	 * postCallWithOutTrustStore and ends the loop.
	 */
	public static JSONObject getICHPTCPMockInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getTCPMockBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	/**
	 * Same ordered failover and null result as the other instance methods.
	 */
	public static JSONObject getICHPCypressInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getCypressBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	/**
	 * Same ordered failover and null result as the other instance methods, over its own URL array.
	 */
	public static JSONObject getICHPythonInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getPythonBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	/**
	 * Same ordered failover and null result as the other instance methods.
	 */
	public static JSONObject getICHReadyApiInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getReadyApiBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	/**
	 * Same ordered failover and null result as the other instance methods.
	 */
	public static JSONObject getICHRITInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getRITBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	/**
	 * Same ordered failover and null result as the other instance methods.
	 */
	public static JSONObject getICHPuppeteerInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getPuppeteerBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	/**
	 * Same ordered failover and null result as the other instance methods.
	 */
	public static JSONObject getICHPlaywrightInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getPlaywrightBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	
	/**
	 * Contacts only the first URL, as in the yml helper: a ConnectException becomes an Exception
	 * with a pod-creation message, other exceptions propagate, and an empty array returns null.
	 */
	public static JSONObject deletePod(JSONObject input) throws JSONException, Exception {
		String arr[] = Constants.getPodDeleteUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
				throw new Exception("Failed to create a pod");
			}
		}
		return null;
	}
	
	/**
	 * Same first-URL-only behaviour as deletePod, including the same exception message.
	 */
	public static JSONObject getICHPJMeterLiteInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getJMeterLiteBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
				throw new Exception("Failed to create a pod");
			}
		}
		return null;
	}
	
	/**
	 * Same first-URL-only behaviour as deletePod.
	 */
	public static JSONObject getICHPNewmanLiteInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getNewmanLiteBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
				throw new Exception("Failed to create a pod");
			}
		}
		return null;
	}
	
	/**
	 * Same ordered failover and null result as getICHPNewmanInstance.
	 */
	public static JSONObject getICHPostmeterInstance(JSONObject input) throws Exception {
		String arr[] = Constants.getPostmeterBuilderUrl();
		
		for (String url : arr) {
			try {
			String response = postCallWithOutTrustStore(input, url);
			return new JSONObject(response);
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		return null;
	}
	
	public static JSONObject getJmxFile(JSONObject input) throws Exception {
		return null;
	}

	/**
	 * Posts through postCall, so on https every attempt reloads the trust store and replaces the
	 * JVM SSL defaults. Returns the raw reply from the first URL that accepts a connection;
	 * ConnectException moves on, other exceptions propagate, and ServerNotReachableException is
	 * thrown when all URLs refuse or the array is empty.
	 */
	public static String deployCastlemock(JSONObject input) throws Exception {
		String arr[] = Constants.getDeployCastlemockPath();
		
		for (String url : arr) {
			try {
				String response = postCall(input,url);
				return response;
			} catch (ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");

			} 
		}throw new ServerNotReachableException();
	}

	/**
	 * Same ordered failover through postCall as deployCastlemock, over the verify-and-send URL
	 * array.
	 */
	public static String pushToIvalidate(JSONObject input) throws Exception {
		String arr[] = Constants.getVerifyAndSendResultPath();
		
		for (String url : arr) {
			try {
				String response = postCall(input,url);
				return response;
			} catch (ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");

			} 
		}throw new ServerNotReachableException();
	}
	
	/**
	 * Same ordered failover through postCall; the extra catch simply rethrows non-connection
	 * failures, so a non-200 status still ends the loop with RuntimeException.
	 */
	public static String verifyHash(JSONObject input) throws JSONException, Exception {
		String arr[] = Constants.getVerifierPath();
		
		for (String url : arr) {
			try {
				String response = postCall(input,url);
				return response;
			} catch (ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}throw new ServerNotReachableException();
	}
	
	/**
	 * Same ordered failover through postCall as verifyHash, over the usage-service URL array.
	 */
	public static String usageCounter(JSONObject input) throws JSONException, Exception {
		String arr[] = Constants.getTcpUsageServicePath();
		for (String url : arr) {
			try {
				String response = postCall(input, url);
				return response;
			}catch(ConnectException ex) {
				Logger.printLog("Failed to connect to primary server ,trying secondary server ....");
			}catch(Exception e) {
				throw e;
			}
		}
		throw new ServerNotReachableException();
	}

	/**
	 * Opens a GET, then logs and returns the status code; the second getResponseCode call returns
	 * the cached value. The cast to HttpURLConnection holds for both http and https URLs, and the
	 * connection is left open.
	 */
	public static int getReponceCodeForAWebPage(String urlToHit) throws Exception {

		URL url = new URL(urlToHit);
	    
		HttpURLConnection connection =(HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		connection.connect();

		Logger.printDebug(""+connection.getResponseCode());
		return connection.getResponseCode();

	}

	/**
	 * Overload that also sets the host request property, which has to happen before connect, and
	 * logs that property as the connection reports it.
	 */
	public static int getReponceCodeForAWebPage(String urlToHit,String host) throws Exception {

		URL url = new URL(urlToHit);
		 Logger.printDebug("url complete: " + url);
		
		HttpURLConnection connection =(HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		connection.setRequestProperty("host", host);
		Logger.printDebug(" host "+connection.getRequestProperty("host"));
		connection.connect();

		Logger.printDebug(connection.getResponseCode()+ " host "+connection.getRequestProperty("host"));
		return connection.getResponseCode();

	}
	
	/**
	 * Gets the response code of a GET call sent with the given host header.
	 */
	public static int getReponceCodeForAWebPageMock(String urlToHit,String host) throws Exception {

		// The body matches the two-argument getReponceCodeForAWebPage line for line, so both give
		// the same result for the same arguments.
		URL url = new URL(urlToHit);
		 Logger.printDebug("url complete: " + url);
		
		HttpURLConnection connection =(HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		connection.setRequestProperty("host", host);
		Logger.printDebug(" host "+connection.getRequestProperty("host"));
		connection.connect();

		Logger.printDebug(connection.getResponseCode()+ " host "+connection.getRequestProperty("host"));
		return connection.getResponseCode();

	}
	
	
	/**
	 * Returns the connected connection without reading anything, so the caller owns it and must
	 * read the status or body and then disconnect.
	 */
	public static HttpURLConnection makeGetCall(String urlToHit) throws Exception {

		URL url = new URL(urlToHit);

		HttpURLConnection connection =(HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		connection.connect();

		 return connection;

	}
	
  /**
   * Fetches the URL with default settings, decodes the whole body as UTF-8 and parses it as a
   * single JSON object. The stream is closed in finally even when parsing throws. An empty body
   * gives an empty string, which the JSONObject constructor rejects with JSONException.
   */
  public static JSONObject readJsonFromUrl(String url) throws IOException, JSONException {
    InputStream is = new URL(url).openStream();
    try {
      BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
      String jsonText = readAll(rd);
      JSONObject json = new JSONObject(jsonText);
      return json;
    } finally {
      is.close();
    }
  }

/**
 * Appends one char at a time until read returns -1; unlike the readLine loops above it keeps the
 * line breaks, and surrogate pairs stay intact because each UTF-16 unit is appended in order.
 */
private static String readAll(Reader rd) throws IOException {
	StringBuilder sb = new StringBuilder();
	int cp;
	while ((cp = rd.read()) != -1) {
		sb.append((char) cp);
	}
	return sb.toString();
}


	/**
	 * Thin alias for getCallWithOutTrustStore, with the same result and the same exceptions.
	 */
	public static boolean getURLResponseIs200(String url)
			throws ConnectException, JSONException, Exception {
		return getCallWithOutTrustStore(url);
	}
	
	
/**
 * Sends a GET to an https URL and returns true only for status 200, false for any other status.
 * Any other protocol throws an Exception with no message before a connection is opened. Connection
 * failures still propagate as exceptions rather than returning false.
 */
public static boolean getCallWithOutTrustStore(String url) throws JSONException, ConnectException, Exception {
		
		Logger.printDebug("hitting URL >> "+url);
		
		URL targetUrl = new URL(url);

		if (targetUrl.getProtocol().equals("https")) {
			
			HttpsURLConnection httpConnection = (HttpsURLConnection) targetUrl.openConnection();
			
		      httpConnection.setRequestMethod("GET");
		      httpConnection.setRequestProperty("Content-Type", "application/json");
		      		
		      		// getContentType already sends the request, so the getResponseCode calls that
		      		// follow all read the cached status.
		      		Logger.printLog("httpConnection.getResponseCode() >> "+httpConnection.getContentType());
		      		
		      		Logger.printLog("httpConnection.getResponseCode() >> "+httpConnection.getResponseCode());
		      		
		      		if (httpConnection.getResponseCode() != 200) {
		      			return false;
		      		}

		      		return true;
		}else {
			throw new Exception();
		}
	}
}
