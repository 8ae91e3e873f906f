#!/bin/bash
# Unpacks the AARs that Maven lists (classes into target/classes, test-only ones into
# target/test-classes), then makes R and the resource table with aapt for Robolectric.
set -e
cd "$(dirname "$0")/.."
root=$PWD
rm -rf target/aar
mkdir -p target/aar target/classes target/test-classes/com/android/tools target/generated-sources/r
n=0
res=()
packages=()
unpack() {
    for aar in $(tr ':' ' ' < "$1"); do
        n=$((n + 1))
        mkdir -p target/aar/$n
        (cd target/aar/$n && jar xf "$aar")
        if [ -f target/aar/$n/classes.jar ]; then
            (cd "$2" && jar xf "$root/target/aar/$n/classes.jar")
        fi
        if [ -d target/aar/$n/res ]; then
            res+=(-S target/aar/$n/res)
        fi
        packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/$n/AndroidManifest.xml | head -1))
    done
}
unpack target/aars-main.txt target/classes
unpack target/aars-test.txt target/test-classes
rm -rf target/classes/META-INF target/test-classes/META-INF

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package com.midevex.ghostprank \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -J target/generated-sources/r -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$root/target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.midevex.ghostprank
EOF
