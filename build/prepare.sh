#!/bin/bash
# Build step (generate-sources): unpacks the AARs onto the class path, writes the patched
# Android Extensions compiler plugin and runs aapt for R and the resource package.
set -e
base=$(cd "$1" && pwd)
target=$base/target
aars=$target/aar
tools=$target/tools
mkdir -p "$target/classes" "$target/generated-sources/r"

if [ ! -f "$tools/kotlin-android-extensions-patched.jar" ]; then
    java -cp "$tools/asm.jar:$tools/asm-commons.jar" "$base/build/PatchAndroidExtensions.java" \
        "$tools/kotlin-android-extensions.jar" "$tools/kotlin-android-extensions-patched.jar"
fi

res_args=()
packages=com.fy.UserSide:core.library.com
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && unzip -q -o "$aar")
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && (cd "$target/classes" && unzip -q -o "$jar")
        done
    fi
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    packages=$packages:$package
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$packages" \
    -F "$target/resources.ap_"
# The app keeps its own copy of the Manifest class that aapt writes for the declared permission.
rm -f "$target/generated-sources/r/com/fy/userside/Manifest.java"
