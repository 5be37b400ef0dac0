# Run by each app module at generate-sources: compiles its res/ with the AARs' res/ against
# Debian's framework-res.apk, writes R for the app's package and each AAR's, packs the
# resources and tells Robolectric where the manifest and resources are.
set -e
T=target
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
S="-S src/main/res"; P=""
[ -d src/main/assets ] && S="$S -A src/main/assets"
for d in ../libs/target/aar/*/; do
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOP
