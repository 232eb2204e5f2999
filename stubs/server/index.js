// arki's stand-in servers: the real parse-server (on PostgreSQL) with the stand-in mail adapter, at the Parse URL of
// the settings resource, and the replacement for the vendor's servers (vendor.js) at its ES URL.
const express = require('express');
const { ParseServer } = require('parse-server');
const settings = require('./settings');

(async () => {
  process.chdir(process.env.ARKI_RUN || '/tmp/arki-run');
  const parseUrl = new URL(settings.parse_server_url);
  const mount = parseUrl.pathname.replace(/\/$/, '');
  const serverURL = parseUrl.origin + mount;
  const parse = new ParseServer({
    databaseURI: process.env.ARKI_DATABASE_URI || 'postgres://postgres@127.0.0.1:5433/arki',
    appId: settings.parse_application_id,
    clientKey: settings.parse_client_key,
    masterKey: process.env.ARKI_MASTER_KEY || 'master',
    serverURL,
    publicServerURL: serverURL,
    appName: 'arki',
    allowClientClassCreation: true,
    emailAdapter: require('./mail-adapter'),
    // files (the profile pictures) are kept under $ARKI_RUN/files
    filesAdapter: new (require('@parse/fs-files-adapter'))(),
    // Facebook sign-in accepts the tokens of the Facebook stand-in (facebook-auth.js)
    auth: { facebook: { module: require('./facebook-auth') } },
    // an unknown e-mail is refused, not answered as if a mail went out
    passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
    logLevel: 'warn',
    logsFolder: (process.env.ARKI_RUN || '/tmp/arki-run') + '/logs',
  });
  await parse.start();
  const app = express();
  app.use(mount, parse.app);
  app.listen(Number(parseUrl.port), parseUrl.hostname, () => console.log('parse-server up at ' + serverURL));
})();

require('./vendor').start();
