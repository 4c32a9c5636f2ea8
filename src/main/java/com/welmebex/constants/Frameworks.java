/*
 * Supported test frameworks, each paired with the base image or address passed to its constructor.
 * The constructor stores that value in imageName, and the shared getBaseImage logs it at debug
 * level before returning it. Every constant except ICHP overrides getBaseImage to return its own
 * baseImage field, which repeats the constructor argument, so those constants skip the debug log
 * and never read imageName. The two copies must be edited together; otherwise the overriding
 * getter and imageName disagree.
 */
package com.welmebex.constants;

import com.welmebex.utils.Logger;

public enum Frameworks {
    //List of supported frameworks with their base images

    Newman("open.docker.registry.example/newman:1.0"){
        // Duplicates the constructor argument above; getBaseImage returns this copy, not
        // imageName.
        String baseImage = "open.docker.registry.example/newman:1.0";
        @Override
        public String getBaseImage(){
             return baseImage;
        }
    },

    /**
     * BDD and Protractor carry the same image string.
     */
    BDD("base.docker.registry.example/protractor:2.1"){
        String baseImage = "base.docker.registry.example/protractor:2.1";
        @Override
        public String getBaseImage(){
             return baseImage;
        }
    },

    Gatling("open.docker.registry.example/gatling:3.3.1"){
          String baseImage = "open.docker.registry.example/gatling:3.3.1";
          @Override
          public String getBaseImage(){
               return baseImage;
          }
    },

    Puppeteer("open.docker.registry.example/puppeteer:1.0"){
        String baseImage = "open.docker.registry.example/puppeteer:1.0";
        @Override
        public String getBaseImage(){
             return baseImage;
        }
    },

    /**
     * An image from a different registry than most constants here; it is handled the same way.
     */
    K6("tcr.ic.registry.example/ichpk6:0.40.0"){
        String baseImage = "tcr.ic.registry.example/ichpk6:0.40.0";
        @Override
        public String getBaseImage(){
             return baseImage;
        }
    },

    JMeter("tcr.ic.registry.example/jmeter:1.2"){
        String baseImage = "tcr.ic.registry.example/jmeter:1.2";
        @Override
        public String getBaseImage(){
             return baseImage;
        }
    },

    Protractor("base.docker.registry.example/protractor:2.1"){
          String baseImage = "base.docker.registry.example/protractor:2.1";
          @Override
          public String getBaseImage(){
               return baseImage;
          }
    },

    ReadyApi("tcr.ic.registry.example/readyapi:3.42.0"){
          String baseImage = "tcr.ic.registry.example/readyapi:3.42.0";
          @Override
          public String getBaseImage(){
               return baseImage;
          }
    },

    SoapUI("open.docker.registry.example/soapui:5.5.0"){
         String baseImage = "open.docker.registry.example/soapui:5.5.0";
         @Override
         public String getBaseImage(){
              return baseImage;
         }
    },

    JmeterLite("open.docker.registry.example/jmeterlite:1.4"){
         String baseImage = "open.docker.registry.example/jmeterlite:1.4";
         @Override
         public String getBaseImage(){
              return baseImage;
         }
    },

    Newmanlite("open.docker.registry.example/newmanlite:1.2"){
         String baseImage = "open.docker.registry.example/newmanlite:1.2";
         @Override
         public String getBaseImage(){
              return baseImage;
         }
    },

    PMDPerf("open.docker.registry.example/pmd-perf.6.16.0:1.0"){
         String baseImage = "open.docker.registry.example/pmd-perf.6.16.0:1.0";
         @Override
         public String getBaseImage(){
              return baseImage;
         }
    },

    /**
     * Also a constructor argument plus a matching field, and the override returns the field.
     */
    TCPMock("tcr.ic.registry.example/ichptcpmock:1.4-nj15-cs"){
         String baseImage = "tcr.ic.registry.example/ichptcpmock:1.4-nj15-cs";
         @Override
         public String getBaseImage(){
              return baseImage;
         }
    },

    CastleMock("open.docker.registry.example/tcpmockbase:1.1"){
         String baseImage = "open.docker.registry.example/tcpmockbase:1.1";
         @Override
         public String getBaseImage(){
              return baseImage;
         }
    },

    Contract("open.docker.registry.example/tcpcontracttest:2.1.3"){
          String baseImage = "open.docker.registry.example/tcpcontracttest:2.1.3";
          @Override
          public String getBaseImage(){
               return baseImage;
          }
    },

    Maven("open.docker.registry.example/maven:corp-3.6.0-jdk-8"){
         String baseImage = "open.docker.registry.example/maven:corp-3.6.0-jdk-8";
         @Override
         public String getBaseImage(){
              return baseImage;
         }
    },

    /**
     * Carries the same image string as Maven.
     */
    NodeJs("open.docker.registry.example/maven:corp-3.6.0-jdk-8"){
         String baseImage = "open.docker.registry.example/maven:corp-3.6.0-jdk-8";
         @Override
         public String getBaseImage(){
              return baseImage;
         }
    },

    /**
     * The body adds no override, so getBaseImage for this constant runs the shared method, which
     * logs and returns this address.
     */
    ICHP("https://masters.dcr.non-prod.ichp.example"){

    },

    Cypress("open.docker.registry.example/cypress:1.1"){
        String baseImage = "open.docker.registry.example/cypress:1.1";
        @Override
        public String getBaseImage(){
             return baseImage;
        }
     },

    Python("open.docker.registry.example/ichp_pytest:3.0"){
        String baseImage = "open.docker.registry.example/ichp_pytest:3.0";
        @Override
        public String getBaseImage(){
             return baseImage;
        }
     },

    Playwright("open.docker.registry.example/ichpplaywright:1.0"){
         String baseImage = "open.docker.registry.example/ichpplaywright:1.0";
         @Override
         public String getBaseImage(){
              return baseImage;
         }
      },

    RIT("open.docker.registry.example/tcp_rit:1.0"){
         String baseImage = "open.docker.registry.example/tcp_rit:1.0";
         @Override
         public String getBaseImage(){
              return baseImage;
         }
    },

    /**
     * Carries the same image string as RIT.
     */
    Postmeter("open.docker.registry.example/tcp_rit:1.0"){
        String baseImage = "open.docker.registry.example/tcp_rit:1.0";
        @Override
        public String getBaseImage(){
             return baseImage;
        }
   };

    /**
     * Set once per constant by the constructor and read only by the shared getBaseImage, which
     * only ICHP reaches.
     */
    private String imageName;

    /**
     * Enum constructors run once per constant when the class loads, so each imageName is fixed
     * from then on.
     */
    Frameworks(String providedImageName){
        imageName = providedImageName;
    }

    /**
     * The debug log line appears only for constants that do not override this method.
     */
    public String getBaseImage(){
        Logger.printDebug("imagename: "+imageName);
        return imageName;
    }
}
