#!/bin/sh
# Creates a Parse user to log in with: stubs/server/seed-user.sh <e-mail> <password> [<ble version> <mcu version>]
# (the servers must be up). The user carries the band firmware versions that the vendor's backend keeps on each user
# and a sync compares with the band's (by default those of the stand-in band, so a sync needs no update).
set -e
S=$(dirname "$0")/../../src/main/res/values/settings.xml
get() { sed -n "s:.*name=\"$1\"[^>]*>\([^<]*\)<.*:\1:p" "$S"; }
curl -sf -X POST "$(get parse_server_url)users" -H "X-Parse-Application-Id: $(get parse_application_id)" \
  -H "X-Parse-Client-Key: $(get parse_client_key)" -H "Content-Type: application/json" \
  -d "{\"username\":\"$1\",\"password\":\"$2\",\"email\":\"$1\",\"name\":\"${1%%@*}\",\"bluetooth_version\":\"${3:-1.0.3}\",\"firmware_version\":\"${4:-1.2.0}\"}"
echo
