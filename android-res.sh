#!/usr/bin/env bash
# Build step run by Maven (exec plugin) before compiling: Maven puts no AAR on a class path, so this unpacks the
# AARs that maven-dependency-plugin copied to target/aars, puts their classes into target/classes, makes R for the
# app and every library package with Debian's aapt, and tells Robolectric where the manifest and resources are.
set -eu
target=$1
base=$(cd "$target/.." && pwd)
manifest=$base/src/main/AndroidManifest.xml
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes"
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  # androidx.core defines three enum attrs just as support-compat does, which aapt refuses as a clash: keep
  # support-compat's and let androidx.core's refer to them.
  case $(basename "$aar") in androidx.core.core-*)
    perl -0pi -e 's#<attr (?:format="integer" )?name="(fontProviderFetchStrategy|fontProviderFetchTimeout|fontStyle)">.*?</attr>#<attr name="$1"/>#gs' "$dir/res/values/values.xml" ;;
  esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.prinelor.sexguide
PROPS
