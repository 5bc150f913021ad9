#!/bin/bash
# Unpacks each library AAR: its classes go to the build's classes, its res/ is merged by Debian's aapt,
# which writes R.java for the app and every library package and the resource APK Robolectric reads.
set -e
t=${1:-target}; rm -rf $t/aar-x; mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=(-S src/main/res); pk=(com.talnetor.androidutils)
for a in $t/aar/*.aar; do
  n=$(basename $a .aar); d=$t/aar-x/$n; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -x 'META-INF/*' 2>/dev/null -d $t/classes || [ $? = 11 ]
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then res+=(-S $d/res); pk+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" --extra-packages $extra \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
echo "android_resource_apk=$(cd $t && pwd)/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
