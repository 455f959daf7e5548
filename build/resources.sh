#!/usr/bin/env bash
# Unpacks the copied AARs (their classes onto the class paths), runs aapt once for the app's and
# every library's R class and target/resources.ap_, and writes Robolectric's test_config.properties.
# $1: the framework-res.apk that aapt compiles against.
set -e
t=target
unpack() { # $1: folder of copied AARs, $2: where their classes go, $3: a folder whose AARs to skip
    for a in "$1"/*.aar; do
        if [ -n "$3" ] && [ -f "$3/$(basename "$a")" ]; then continue; fi
        d="$t/aar/x/$(basename "$a" .aar)"
        mkdir -p "$d" "$2"
        unzip -qo "$a" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'; fi
    done
}
unpack $t/aar/main $t/classes
unpack $t/aar/test $t/test-classes $t/aar/main
res="" pkgs=""
for a in $t/aar/main/*.aar; do
    d="$t/aar/x/$(basename "$a" .aar)"
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs="$pkgs${pkgs:+:}$p"
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I "$1" -J $t/generated-sources/r --extra-packages "$pkgs" -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" com.dravaro.vp.xvideoplayerpro \
    > $t/test-classes/com/android/tools/test_config.properties
