#!/usr/bin/env bash
# Build step (generate-sources): Debian's aapt makes R, the other packages' R and commlib's ResourceIds,
# the resource apk and the config Robolectric reads.
set -euo pipefail
res_apk="$1"
cd "$(dirname "$0")/.."
mkdir -p target/generated-sources/r target/robolectric/com/android/tools src/main/assets
(cd target/aar && for a in *.aar; do unzip -qo "$a" classes.jar -d "${a%.aar}"; done)
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res \
  -A src/main/assets -I "$res_apk" -F target/resources.ap_ \
  --extra-packages com.chad.library:com.fenrorio.custommediaplayer:com.letv.ads.plugin:com.example.lx.commlib
ids=target/generated-sources/r/com/example/lx/commlib
sed 's/public final class R /public final class ResourceIds /' "$ids/R.java" > "$ids/ResourceIds.java"
rm "$ids/R.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_merged_assets=%s\nandroid_custom_package=com.evdalin.langyun_parent\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" "$PWD/src/main/assets" \
  > target/robolectric/com/android/tools/test_config.properties
