#!/bin/bash
# Unpacks the AARs, compiles the resources with Debian's aapt into R and target/resources.ap_,
# and puts the AARs' classes on every class path.
set -e
T=target; mkdir -p $T/aar-x $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S=""; P="com.tnblibertypower.attendance"
for f in $T/aar/*.aar; do n=$(basename $f .aar); d=$T/aar-x/$n; mkdir -p $d; (cd $d && unzip -qo ../../../$f)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../aar-x/$n/classes.jar)
  if [ -d $d/res ]; then S="$S -S $d/res"; p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); [ "$p" != androidx.cardview ] && P="$P:$p"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages $P
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valreza.attendence
EOT
