#!/bin/bash
# Sets up the stand-ins on this machine (run as root; idempotent, quiet): installs Debian's sudo
# when absent (the code calls `sudo docker ...`), the tools the stand-ins use (zip, unzip, curl,
# openssl) when any is missing, and links stubs/docker as /usr/local/sbin/docker, which is on
# sudo's secure_path ahead of any real docker.
set -e
here="$(dirname "$(readlink -f "${BASH_SOURCE[0]}")")"
missing=()
command -v sudo >/dev/null || missing+=(sudo)
for t in zip unzip curl openssl; do command -v "$t" >/dev/null || missing+=("$t"); done
if [ ${#missing[@]} -gt 0 ]; then
  export DEBIAN_FRONTEND=noninteractive
  log=$(mktemp)
  { apt-get update -qq && apt-get install -y -qq "${missing[@]}"; } >"$log" 2>&1 || { cat "$log" >&2; exit 1; }
  rm -f "$log"
fi
chmod +x "$here/docker"
ln -sf "$here/docker" /usr/local/sbin/docker
