#!/usr/bin/env bash
# Fetches React Native 0.59.10's Android Maven repository from the npm registry (once), then runs Maven.
# Usage: bash build.sh <maven arguments>, e.g. bash build.sh test
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -f target/rn/package/android/com/facebook/react/react-native/0.59.10/react-native-0.59.10.aar ]; then
  mkdir -p target/rn
  (cd target/rn && npm pack --silent react-native@0.59.10 >/dev/null && tar xzf react-native-0.59.10.tgz package/android && rm -f react-native-0.59.10.tgz)
fi
exec mvn -B "$@"
