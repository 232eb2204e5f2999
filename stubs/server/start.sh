#!/bin/sh
# Starts arki's stand-in servers on this machine and waits until they answer: a private PostgreSQL cluster (port
# 5433, data in $ARKI_RUN/pg) and node index.js (parse-server and the replacement for the vendor's servers).
# Installs the npm packages first if they are missing. Does nothing if the servers already answer.
set -e
cd "$(dirname "$0")"
ARKI_RUN=${ARKI_RUN:-/tmp/arki-run}
export ARKI_RUN
PARSE_URL=$(sed -n 's:.*name="parse_server_url"[^>]*>\([^<]*\)<.*:\1:p' ../../src/main/res/values/settings.xml)
ES_URL=$(sed -n 's:.*name="es_server_url"[^>]*>\([^<]*\)<.*:\1:p' ../../src/main/res/values/settings.xml)
up() { curl -sf "${PARSE_URL}health" >/dev/null 2>&1 && curl -sf "${ES_URL}health" >/dev/null 2>&1; }
if up; then echo "servers already up"; exit 0; fi
[ -d node_modules ] || npm ci --no-audit --no-fund
mkdir -p "$ARKI_RUN"
chmod 777 "$ARKI_RUN"
PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
if [ ! -f "$ARKI_RUN/pg/PG_VERSION" ]; then
  install -d -o postgres "$ARKI_RUN/pg"
  runuser -u postgres -- "$PGBIN/initdb" -D "$ARKI_RUN/pg" -A trust -U postgres >/dev/null
fi
if ! runuser -u postgres -- "$PGBIN/pg_ctl" -D "$ARKI_RUN/pg" status >/dev/null 2>&1; then
  runuser -u postgres -- "$PGBIN/pg_ctl" -D "$ARKI_RUN/pg" -l "$ARKI_RUN/pg.log" -w \
    -o "-p 5433 -k /tmp -c listen_addresses=127.0.0.1" start >/dev/null
fi
psql -h 127.0.0.1 -p 5433 -U postgres -tc "select 1 from pg_database where datname='arki'" | grep -q 1 \
  || psql -h 127.0.0.1 -p 5433 -U postgres -qc "create database arki"
if curl -sf "${PARSE_URL}health" >/dev/null 2>&1; then
  # parse-server of an earlier start is up without the vendor replacement: start that alone
  nohup node vendor.js > "$ARKI_RUN/vendor.log" 2>&1 &
  echo $! > "$ARKI_RUN/vendor.pid"
else
  nohup node index.js > "$ARKI_RUN/server.log" 2>&1 &
  echo $! > "$ARKI_RUN/server.pid"
fi
for i in $(seq 1 60); do
  if up; then echo "servers up"; exit 0; fi
  sleep 1
done
echo "servers did not answer; see $ARKI_RUN/server.log" >&2
tail -20 "$ARKI_RUN/server.log" >&2
exit 1
