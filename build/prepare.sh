#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path, builds R and
# the resources apk with Debian's aapt, and tells Robolectric where they are. Run by exec-maven-plugin
# in generate-sources, from the module root.
set -e
T=target
rm -rf $T/aar; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""; P=""
for a in $T/aars/*.aar; do
  n=$(basename $a .aar); d=$T/aar/$n; mkdir -p $d; unzip -q -o $a -d $d
  [ -f $d/classes.jar ] && { unzip -q -o $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]; }
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
# R packages that the code imports besides the app's own
P="$P:com.ralreren.common:com.letv.component.login:com.letv.loginsdk:com.lecloud.skin:com.norveto.aerialphotography:umeng.social.sdk:com.srx.widget"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages ${P#:}
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ralreren.geneliveman
P
