#!/usr/bin/env bash
# Puts the classes of the unpacked AARs on the class path and builds the Android resources with Debian's aapt:
# R classes for the app and for each AAR package, and the resource package that Robolectric reads.
# "res.sh test" only adds the classes of test-scope AARs (androidx.test:monitor) to target/test-classes.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
if [ "${1:-}" = test ]; then
  mkdir -p $T/test-classes
  for a in $T/test-aars/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
  for jar in $T/test-aars/*/classes.jar; do unzip -qo "$jar" -d $T/test-classes; done
  rm -rf $T/test-classes/META-INF
  exit 0
fi
mkdir -p $T/aar-classes $T/classes $T/generated-sources/r
for a in $T/aars/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
for d in $T/aars/*/; do
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d $T/aar-classes; fi
  done
done
rm -rf $T/aar-classes/META-INF; cp -r $T/aar-classes/. $T/classes/
res=(-S src/main/res); pkgs=com.RNFetchBlob
for d in $T/aars/*/; do
  if [ -d "$d"res ]; then
    res+=(-S "$d"res)
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
  "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.belnorex.youyulive
PROPS
