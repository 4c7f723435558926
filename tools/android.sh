#!/bin/sh
# Run by maven-antrun in generate-sources (see pom.xml). Maven puts no AAR on a class path, so this
# unpacks the AARs that target/aars.txt lists, puts their classes into target/classes, mends the
# parts of their res that Debian's aapt v1 rejects, generates the protobuf classes with protoc and
# R with aapt, and tells Robolectric where the manifest and the resources are.
set -e
T=target
# R ids are final and inlined: no test class may keep stale ones.
rm -rf $T/test-classes $T/r $T/aars $T/generated-sources/protobuf
mkdir -p $T/aars $T/classes $T/r $T/generated-sources/protobuf $T/test-classes/com/android/tools
RES="-S src/main/res"
PKGS=""
for aar in $(tr ':' ' ' < $T/aars.txt); do
    d=$T/aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
    [ -d "$d/res" ] || continue
    rm -rf "$d"/res/*-v3[0-9]*
    find "$d/res" -name '*.xml' | xargs -r sed -i -E \
        -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g'
    find "$d/res" -path '*/layout*/*.xml' | xargs -r sed -i -e 's#"@id/#"@+id/#g'
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
done
protoc -Isrc/main/proto --java_out=$T/generated-sources/protobuf src/main/proto/*.proto
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk $RES \
    --extra-packages "${PKGS#:}" -J $T/r -F $T/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.briraria.gameserver\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
