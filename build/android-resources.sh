#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into target/aars/{main,test} into what
# kotlinc, javac and Robolectric need (Maven itself puts no AAR on a class path):
#   1. classes.jar (+ libs/*.jar) of each AAR  -> target/classes (main) or target/test-classes (test)
#   2. app res + every AAR's res               -> one resource APK, linked by Debian's aapt (aapt1)
#                                                 against framework-res.apk (API 29)
#   3. each AAR's R.txt                        -> its own R.java, ids taken from aapt's merged R.txt
#      (the app's R.java is hand-written; aapt's own generated R.java goes to a scratch dir, unused)
#   4. com/android/tools/test_config.properties on the test class path, for Robolectric
# usage: android-resources.sh BASEDIR BUILDDIR APP_PACKAGE [FRAMEWORK_RES_APK]
set -euo pipefail
base=$1 out=$2 app_pkg=$3 fw=${4:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$fw" ] || { echo "needs: apt-get install aapt android-framework-res unzip" >&2; exit 1; }

rm -rf "$out/aar" "$out/aapt" "$out/generated-sources/r" "$out/generated-test-sources/r"
mkdir -p "$out/aar" "$out/aapt/scratch" "$out/classes" "$out/test-classes/com/android/tools"

# android:* attributes that framework-res (API 29) defines; newer ones (android:lStar, API 31) make aapt1 fail
aapt dump resources "$fw" | sed -n 's|.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*|\1|p' > "$out/aapt/framework-attrs.txt"

res_args=() libs=()
for scope in main test; do
  classes=$out/classes; [ "$scope" = test ] && classes=$out/test-classes
  for aar in "$out/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$out/aar/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$d"
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qq -o "$jar" -d "$classes"
    done
    if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f | head -1)" ]; then
      # aapt1 does not know aapt2's <id name=".."/> shorthand, nor android: attributes newer than API 29
      find "$d/res" -path '*/values*' -name '*.xml' | while read -r f; do
        awk 'NR==FNR { known[$1]; next }
             { gsub(/<id name="/, "<item type=\"id\" name=\"") }
             /<attr name="android:[A-Za-z0-9_]+" *\/>/ { n = $0; sub(/.*android:/, "", n); sub(/".*/, "", n); if (!(n in known)) next }
             { print }' "$out/aapt/framework-attrs.txt" "$f" > "$f.tmp" && mv "$f.tmp" "$f"
      done
      res_args+=(-S "$d/res")
    fi
    if [ -s "$d/R.txt" ]; then
      libs+=("$scope $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1) $d/R.txt")
    fi
  done
done

# android:dataExtractionRules (API 31) is newer than framework-res: aapt gets the manifest without it
sed 's/ *android:dataExtractionRules="[^"]*"//' "$base/src/main/AndroidManifest.xml" > "$out/aapt/AndroidManifest.xml"

# -J/-m are only there because aapt1 writes --output-text-symbols only alongside R.java.
aapt package -f -m --auto-add-overlay \
  -M "$out/aapt/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$fw" -J "$out/aapt/scratch" --output-text-symbols "$out/aapt" -F "$out/aapt/resources.ap_"

# One R class per library, with only that library's symbols and the merged (final) ids.
for lib in "${libs[@]}"; do
  read -r scope pkg rtxt <<<"$lib"
  gen=$out/generated-sources/r; [ "$scope" = test ] && gen=$out/generated-test-sources/r
  dir=$gen/${pkg//.//}; mkdir -p "$dir"
  sort -k2,2 -k3,3 "$rtxt" | awk -v pkg="$pkg" '
    NR==FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    FNR==1 { print "package " pkg ";\n\npublic final class R {" }
    { k = $2 " " $3; v = (k in val) ? val[k] : ""
      # an entry aapt1 had to drop (styleable index of an attribute newer than API 29): point it at its
      # app-namespace twin (Foo_android_lStar -> Foo_lStar) when there is one, else at no index
      if (v == "" && $2 == "styleable") { t = $3; sub(/_android_/, "_", t); v = (("styleable " t) in val) ? val["styleable " t] : "-1" }
      if (v == "") { skipped++; next }   # old AARs also list symbols of their dependencies, some long gone
      if ($2 != type) { if (type != "") print "  }"; type = $2; print "  public static final class " type " {" }
      print "    public static " $1 " " $3 " = " v ";" }
    END { if (type != "") print "  }"; print "}"
          if (skipped) print "android-resources: " pkg ".R: " skipped " symbols not in the merged table, left out" > "/dev/stderr" }' "$out/aapt/R.txt" - > "$dir/R.java"
done

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/aapt/resources.ap_
android_custom_package=$app_pkg
EOF
echo "android-resources: $(( ${#res_args[@]} / 2 )) AAR res dirs, ${#libs[@]} library R classes, $(wc -l < "$out/aapt/R.txt") symbols"
