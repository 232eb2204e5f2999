// arki's stand-in servers: the real parse-server (on PostgreSQL) with the stand-in mail adapter, at the Parse URL of
// the settings resource, and the replacement for the vendor's servers (vendor.js) at its ES URL. The vendor kept the
// exercise videos of Body balance as Parse's Video_list rows: they are created from video-list.json when the class
// has none, each with a videoUrl that the vendor replacement answers, before the vendor replacement comes up.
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
  app.listen(Number(parseUrl.port), parseUrl.hostname, async () => {
    console.log('parse-server up at ' + serverURL);
    await videos(serverURL);
    require('./vendor').start();
  });
})();

/** Creates the Video_list rows of video-list.json through the REST API when the class has none. */
async function videos(serverURL) {
  const headers = { 'X-Parse-Application-Id': settings.parse_application_id,
    'X-Parse-Master-Key': process.env.ARKI_MASTER_KEY || 'master', 'Content-Type': 'application/json' };
  const found = await (await fetch(serverURL + '/classes/Video_list?limit=1', { headers })).json();
  if (found.results.length) return;
  for (const row of require('./video-list.json')) {
    row.videoUrl = new URL('videos/' + row.videoType + '.mp4', settings.es_server_url).href;
    await fetch(serverURL + '/classes/Video_list', { method: 'POST', headers, body: JSON.stringify(row) });
  }
}
