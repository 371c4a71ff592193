#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs' classes into target/classes, makes R and the resource package
# with Debian's aapt, builds the database asset from its SQL, and writes Robolectric's config.
set -euo pipefail
cd "$(dirname "$0")/../.."
T=target
rm -rf $T/aar-unpacked $T/generated-sources/r $T/merged-assets
mkdir -p $T/aar-unpacked $T/generated-sources/r $T/generated-res $T/merged-assets/databases $T/classes $T/test-classes/com/android/tools
cp -r src/main/assets/. $T/merged-assets/
res_args=() pkgs=()
for aar in $T/aar/*.aar; do
	d=$T/aar-unpacked/$(basename "$aar" .aar)
	unzip -qo "$aar" -d "$d"
	[ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/*')
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
		res_args+=(-S "$d/res")
		pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
	fi
done
python3 -c "import sqlite3,sys; c=sqlite3.connect(sys.argv[2]); c.executescript(open(sys.argv[1],encoding='utf-8').read()); c.commit()" \
	src/main/assets-sql/arabiccurrencyconverter.sql $T/merged-assets/databases/arabiccurrencyconverter.sqlite
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	--extra-packages "$extra" -A $T/merged-assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J $T/generated-sources/r -F $T/generated-res/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/generated-res/resources.ap_
android_merged_assets=$PWD/$T/merged-assets
android_custom_package=com.eldatix.currencyratespro
PROPS
