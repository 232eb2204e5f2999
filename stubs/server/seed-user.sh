#!/bin/sh
# Creates a Parse user to log in with: stubs/server/seed-user.sh <e-mail> <password> (the servers must be up).
set -e
S=$(dirname "$0")/../../src/main/res/values/settings.xml
get() { sed -n "s:.*name=\"$1\"[^>]*>\([^<]*\)<.*:\1:p" "$S"; }
curl -sf -X POST "$(get parse_server_url)users" -H "X-Parse-Application-Id: $(get parse_application_id)" \
  -H "X-Parse-Client-Key: $(get parse_client_key)" -H "Content-Type: application/json" \
  -d "{\"username\":\"$1\",\"password\":\"$2\",\"email\":\"$1\"}"
echo
