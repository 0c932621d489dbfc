#!/bin/bash
# Compiles the app's resources with every library's ($2/*/res) into $3/resources.ap_, writes R for the app
# and each library package into $3/generated-sources/r, and points Robolectric at both.
set -e
main=$1; aars=$2; out=$3
libres=(); for d in "$aars"/*/res; do libres+=(-S "$d"); done
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" "${libres[@]}" -A "$main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(cat "$aars/packages.txt")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$out/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=com.melsano.app
END
