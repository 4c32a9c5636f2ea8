#!/bin/sh
# Stand-in for the NewmanLite image's own /run-tests.sh: requests $aUrl once and writes OK (2xx) or
# NOK to /tcpBase/download/OKNOK.log. In the tcp_server.py pod stand-in the pod's "/" is a folder,
# given to this script as $POD_ROOT (unset in a real container, where "/" is "/").
out="${POD_ROOT:-}/tcpBase/download"
mkdir -p "$out"
code=$(curl -k -s --max-time 20 -o /dev/null -w '%{http_code}' "$aUrl")
echo "requested $aUrl: HTTP $code"
case "$code" in
  2??) echo OK > "$out/OKNOK.log" ;;
  *) echo NOK > "$out/OKNOK.log" ;;
esac
