#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after the AARs are copied to target/aars: unpacks each AAR,
# puts its classes in target/classes, makes R.java for the app and every library package with Debian's aapt,
# packs the resource APK and writes the test_config.properties that points Robolectric at it.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/classes/com/android/tools target/generated-sources/r
res=(-S src/main/res)
pkgs=()
for file in target/aars/*.aar; do
    aar=${file%.aar}/
    unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes -x 'META-INF/*' || [ $? = 11 ]; fi
    done
    if [ -d "$aar"res ]; then res+=(-S "$aar"res); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.ap_
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.pelrorex.app.caststreams
PROPS
