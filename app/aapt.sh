#!/bin/sh
# Makes R for the app and for every library package from the merged resources with Debian's aapt,
# the resource package Robolectric loads, and the test_config.properties that points it there.
# The app's own R stays src/main/java/com/telvezo/watch/R.java (res/values/public.xml pins its ids).
set -e
gen=target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen" target/test-classes/com/android/tools
res="-S ../src/main/res"
pkgs=""
for d in ../deps/target/aar/*; do
  [ -d "$d/res" ] && res="$res -S $d/res"
  if [ -s "$d/R.txt" ]; then
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M ../src/main/AndroidManifest.xml $res \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${pkgs#:}" \
  -F target/resources.ap_
rm "$gen/com/telvezo/watch/R.java"
base=$(cd .. && pwd)
mkdir -p target/assets
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/app/target/assets
android_resource_apk=$base/app/target/resources.ap_
android_custom_package=com.telvezo.watch
PROPS
