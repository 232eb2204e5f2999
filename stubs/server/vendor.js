/*
 * Stand-in for the vendor's own servers that arki talks to beside Parse, which can't be had: the "ES" REST server
 * (createUser, uploadFile, getSleepDate, updateTrend, getTotalTrend, getUserInfo, ble/report), the walking-event
 * console (getMissionData, uploadEventShare and its registration page), the about-me and balance-membership pages,
 * the firmware download hosts (/fw/<version>.bin), the exercise videos (/videos/<videoType>.mp4) and the mailing-list
 * subscribe call. One express app on the host and port of the settings resource's es_server_url; the app's other URLs
 * for these (settings.xml) point at the paths below. Every answer is computed from what the app sent; what it sent is
 * kept per user in $ARKI_RUN/vendor.json. index.js starts it beside parse-server; `node vendor.js` starts it alone.
 *
 * The band's recorded minutes: the one plain format shared by the stand-in band and the replacement server
 *
 * The band records one entry per minute. Sync phase two downloads them (commands 60/61, GetActivityDataRunnable),
 * SyncAsynctask writes the bytes as the data file `<last sync>.bin` and uploads it as `binFile` to `{ES}uploadFile`.
 * The app itself never parses these bytes, so the format is ours; it is plain ASCII (no 0x03 / 0xD0 bytes, so the
 * BLE escaping never triggers, though the band must still escape per the protocol):
 *
 *     one line per minute, '\n'-terminated:  <yyyy-MM-ddTHH:mm> <steps> <state>
 *
 * - time: the band's clock, which the app sets to the phone's LOCAL time (register: 70 02 time sync; sync: 10 link).
 *   The upload's `timeZone` form field (a TimeZone id, e.g. Asia/Seoul) tells the server how to turn it into UTC.
 * - steps: steps walked in that minute (integer >= 0).
 * - state, one of:
 *     walk      walking well
 *     hunch     walking hunched
 *     drag      walking dragging the feet
 *     phone     walking while looking at the phone
 *     slow      walking slowly
 *     still     awake, not walking
 *     sleep     deep sleep
 *     light     light sleep
 *     restless  restless sleep
 *     awake     awake in the middle of sleep
 *
 * What the replacement server computes from the stored minutes of a user (document this at the top of the server):
 * - hourly trend rows per local day (`day` = yyyy-MM-dd, slot j = local hour j):
 *   pedo[j] = sum of steps; high_power[j] = minutes with >= 100 steps; hunch/drag/phone/slow[j] = minutes in that state;
 *   walking[j] = minutes in walk|hunch|drag|phone|slow; sleeping[j] = minutes in sleep|light|restless|awake;
 *   other[j] = minutes in still.
 * - sleep records: a record is a run of sleep|light|restless|awake minutes (gaps of other states up to 10 minutes are
 *   bridged; a run must hold at least one sleep|light minute); filed under the local day of its last minute.
 *   start/end = first/last minute as UTC "yyyy-MM-ddTHH:mm" (the app's DATAUTIL.changeMill reads them as UTC);
 *   startIndex/endIndex = the local minute of day (0..1439) of start and end;
 *   info.graph = one int per minute: 0 sleep or light, 1 restless, 2 awake; deepMinute = minutes in sleep;
 *   totalTime = minutes from start to end; restlessCount = number of restless runs; wakeupCount = number of awake
 *   runs; totalBadTime = restless + awake minutes.
 *
 * Details of this server beyond the shared format:
 * - A minute uploaded again replaces the earlier one. Minutes missing from the uploads count as "other states".
 *   A bridged gap minute counts as awake (2) in the graph. totalTime counts the minutes from start to end, both
 *   included, so it equals the graph's length.
 * - getSleepDate: the records filed under the day of `date` (its yyyy-MM-dd part); updateTrend: that day's row;
 *   getTotalTrend: the rows of every day up to that day. "fail" when there are none.
 * - uploadFile also keeps the counts the app sent (pedo, hunch, drag, slow, phone, firmware) under the day of `today`.
 * - The walking event: a user takes part once registered on the console's page. The event starts on the first day
 *   the band recorded (or the registration day, if earlier); the mission dates are the days from then on whose
 *   minutes hold at least MISSION_STEPS steps; the shared weeks are the weeks the app
 *   reported with uploadEventShare.
 * - The balance membership starts when the user joins on its page; getUserInfo tells bmJoinDate (null before).
 * - /fw/<version>.bin (version = digits and dots): a 32-byte header "ARKI-FW <version>\n" (zero-padded), then
 *   FW_BLOCKS blocks of SHA-256("<version>:<i>"), so each version has its own fixed bytes.
 * - The subscribe call (POST /3.0/lists/<list>/members, JSON {email_address, status}, Basic auth with a key):
 *   200 with the member the first time, 400 "Member Exists" after, as the app reads any error as "already".
 */
const crypto = require('crypto');
const express = require('express');
const fs = require('fs');
const path = require('path');
const settings = require('./settings');

const STORE = path.join(process.env.ARKI_RUN || '/tmp/arki-run', 'vendor.json');
const WALK = ['walk', 'hunch', 'drag', 'phone', 'slow'];
const SLEEP = ['sleep', 'light', 'restless', 'awake'];
const STATES = WALK.concat(['still'], SLEEP);
const MISSION_STEPS = 5000;
const FW_BLOCKS = 128;

let db = { nextId: 1001, ids: {}, users: {}, members: {} };
if (fs.existsSync(STORE)) db = JSON.parse(fs.readFileSync(STORE, 'utf8'));

function save() {
  fs.writeFileSync(STORE + '.tmp', JSON.stringify(db));
  fs.renameSync(STORE + '.tmp', STORE);
}

// --- time: local minutes "yyyy-MM-ddTHH:mm" of a TimeZone id, UTC, offsets ---

/** Minutes east of UTC of zone tz at epoch ms; Java's custom ids "GMT+hh:mm" are fixed offsets. */
function offsetMin(tz, ms) {
  const fixed = /^GMT([+-])(\d{1,2}):?(\d\d)?$/.exec(tz);
  if (fixed) return (fixed[1] === '-' ? -1 : 1) * (fixed[2] * 60 + Number(fixed[3] || 0));
  const p = {};
  new Intl.DateTimeFormat('en-US', { timeZone: tz, hourCycle: 'h23', year: 'numeric', month: 'numeric',
    day: 'numeric', hour: 'numeric', minute: 'numeric' })
    .formatToParts(new Date(ms)).forEach((x) => { p[x.type] = x.value; });
  return (Date.UTC(p.year, p.month - 1, p.day, p.hour, p.minute) - Math.floor(ms / 60000) * 60000) / 60000;
}

/** Epoch ms of a local time "yyyy-MM-ddTHH:mm[:ss]" in zone tz. */
function utcOf(local, tz) {
  const wall = Date.parse(local + 'Z');
  return wall - offsetMin(tz, wall - offsetMin(tz, wall) * 60000) * 60000;
}

/** "yyyy-MM-ddT00:00:00+hh:mm", the start of a local day in zone tz, as the console sends its dates. */
function dayIso(day, tz) {
  const off = offsetMin(tz, utcOf(day + 'T00:00', tz));
  const a = Math.abs(off);
  return day + 'T00:00:00' + (off < 0 ? '-' : '+') + String(Math.floor(a / 60)).padStart(2, '0') + ':'
    + String(a % 60).padStart(2, '0');
}

function zoneOk(tz) {
  try {
    offsetMin(tz, Date.now());
    return true;
  } catch (e) {
    return false;
  }
}

const minuteNo = (local) => Date.parse(local + 'Z') / 60000;

// --- what is computed from a user's minutes ---

function trendRows(user) {
  const rows = {};
  for (const [t, [steps, state]] of Object.entries(user.minutes)) {
    const day = t.slice(0, 10);
    const h = Number(t.slice(11, 13));
    let row = rows[day];
    if (!row) {
      row = rows[day] = { day };
      ['pedo', 'high_power', 'hunch', 'drag', 'phone', 'slow', 'sleeping', 'walking', 'other']
        .forEach((k) => { row[k] = new Array(24).fill(0); });
    }
    row.pedo[h] += steps;
    if (steps >= 100) row.high_power[h]++;
    if (WALK.includes(state) && state !== 'walk') row[state][h]++;
    row[WALK.includes(state) ? 'walking' : SLEEP.includes(state) ? 'sleeping' : 'other'][h]++;
  }
  return Object.values(rows).sort((a, b) => a.day.localeCompare(b.day));
}

function sleepRecords(user) {
  const keys = Object.keys(user.minutes).filter((k) => SLEEP.includes(user.minutes[k][1])).sort();
  const runs = [];
  let run = null;
  for (const k of keys) {
    if (run && minuteNo(k) - minuteNo(run[run.length - 1]) <= 11) run.push(k);
    else runs.push(run = [k]);
  }
  return runs.filter((r) => r.some((k) => ['sleep', 'light'].includes(user.minutes[k][1]))).map((r) => {
    const first = r[0];
    const last = r[r.length - 1];
    const state = {};
    r.forEach((k) => { state[minuteNo(k)] = user.minutes[k][1]; });
    const graph = [];
    for (let m = minuteNo(first); m <= minuteNo(last); m++) {
      graph.push(state[m] === 'sleep' || state[m] === 'light' ? 0 : state[m] === 'restless' ? 1 : 2);
    }
    const runsOf = (v) => graph.filter((g, i) => g === v && graph[i - 1] !== v).length;
    const utc = (k) => new Date(utcOf(k, user.minutes[k][2])).toISOString().slice(0, 16);
    const index = (k) => Number(k.slice(11, 13)) * 60 + Number(k.slice(14, 16));
    return {
      day: last.slice(0, 10), start: utc(first), end: utc(last), startIndex: index(first), endIndex: index(last),
      info: { graph, deepMinute: r.filter((k) => user.minutes[k][1] === 'sleep').length, totalTime: graph.length,
        restlessCount: runsOf(1), wakeupCount: runsOf(2), totalBadTime: graph.filter((g) => g > 0).length },
    };
  });
}

/** The lines of an uploaded data file, or null when one is not a minute of the format above. */
function parseMinutes(text) {
  const out = [];
  for (const line of text.split('\n')) {
    if (line.trim() === '') continue;
    const m = /^(\d{4}-\d\d-\d\dT\d\d:\d\d) (\d+) ([a-z]+)\r?$/.exec(line);
    if (!m || !STATES.includes(m[3]) || isNaN(Date.parse(m[1] + 'Z'))
      || new Date(m[1] + 'Z').toISOString().slice(0, 16) !== m[1]) return null;
    out.push([m[1], Number(m[2]), m[3]]);
  }
  return out;
}

/** The parts of a multipart/form-data body: text fields as strings, files as {filename, data}. */
function parseMultipart(body, contentType) {
  const b = /boundary=(?:"([^"]+)"|([^;\s]+))/i.exec(contentType || '');
  if (!b || !Buffer.isBuffer(body)) return null;
  const delim = Buffer.from('--' + (b[1] || b[2]));
  const parts = {};
  let pos = body.indexOf(delim);
  while (pos >= 0 && body.slice(pos + delim.length, pos + delim.length + 2).toString() !== '--') {
    const headEnd = body.indexOf('\r\n\r\n', pos);
    const next = body.indexOf(delim, headEnd);
    if (headEnd < 0 || next < 0) return null;
    const head = body.slice(pos + delim.length, headEnd).toString();
    const name = /name="([^"]*)"/.exec(head);
    const file = /filename="([^"]*)"/.exec(head);
    const data = body.slice(headEnd + 4, next - 2);
    if (name) parts[name[1]] = file ? { filename: file[1], data } : data.toString('utf8');
    pos = next;
  }
  return parts;
}

// --- pages ---

const esc = (s) => String(s == null ? '' : s).replace(/[&<>"']/g, (c) => `&#${c.charCodeAt(0)};`);
const page = (title, body) => `<!DOCTYPE html><html><head><meta charset="utf-8">`
  + `<meta name="viewport" content="width=device-width"><title>${esc(title)}</title></head>`
  + `<body><h1>${esc(title)}</h1>${body}</body></html>`;
const field = (label, name, value) =>
  `<p><label>${esc(label)} <input name="${name}" value="${esc(value)}"></label></p>`;

function userOf(req, res, key) {
  const user = db.users[req.query[key] || (req.body && req.body[key])];
  if (!user) res.status(404).type('html').send(page('Unknown user', ''));
  return user;
}

// --- the server ---

function app() {
  const a = express();
  a.set('etag', false);
  const form = express.urlencoded({ extended: false });
  const fail = (res, extra) => res.json(Object.assign({ result: 'fail' }, extra));

  a.get('/health', (req, res) => res.json({ status: 'ok' }));

  // ES server
  a.all('/createUser', (req, res) => {
    const parseId = req.query.parseId;
    if (!parseId) return fail(res);
    let result = 'already';
    if (!db.ids[parseId]) {
      const userId = String(db.nextId++);
      db.ids[parseId] = userId;
      db.users[userId] = { userId, parseId, minutes: {}, counts: {}, reports: [], info: {}, event: null,
        bmJoinDate: null };
      save();
      result = 'success';
    }
    res.json({ result, userId: db.ids[parseId] });
  });

  a.post('/uploadFile', express.raw({ type: 'multipart/form-data', limit: '50mb' }), (req, res) => {
    const parts = parseMultipart(req.body, req.headers['content-type']);
    const user = parts && db.users[parts.userId];
    const tz = parts && parts.timeZone;
    const minutes = parts && parts.binFile && parts.binFile.data && parseMinutes(parts.binFile.data.toString('latin1'));
    if (!user || !minutes || !zoneOk(tz) || !/^\d{4}-\d\d-\d\d/.test(parts.today || '')) return fail(res);
    minutes.forEach(([t, steps, state]) => { user.minutes[t] = [steps, state, tz]; });
    const day = parts.today.slice(0, 10);
    const counts = {};
    ['pedo', 'hunch', 'drag', 'slow', 'phone'].forEach((k) => { counts[k] = parseInt(parts[k], 10) || 0; });
    user.counts[day] = Object.assign(counts, { firmware: parts.firmware, syncDate: parts.syncDate, timeZone: tz,
      files: ((user.counts[day] || {}).files || 0) + 1, minutes: minutes.length });
    save();
    res.json({ result: 'success' });
  });

  const dayOf = (req) => (/^\d{4}-\d\d-\d\d/.exec(req.query.date || '') || [null])[0];
  a.get('/getSleepDate', (req, res) => {
    const user = db.users[req.query.userId];
    const data = user ? sleepRecords(user).filter((r) => r.day === dayOf(req)) : [];
    if (!data.length) return fail(res);
    res.json({ result: 'success', data: data.map(({ day, ...r }) => r) });
  });
  a.get(['/updateTrend', '/getTotalTrend'], (req, res) => {
    const user = db.users[req.query.userId];
    const day = dayOf(req);
    const trends = !user || !day ? []
      : trendRows(user).filter((r) => (req.path === '/updateTrend' ? r.day === day : r.day <= day));
    if (!trends.length) return fail(res);
    res.json({ result: 'success', trends });
  });

  a.get('/getUserInfo', (req, res) => {
    const user = db.users[req.query.userId];
    if (!user) return fail(res);
    res.json({ result: 'success', userInfo: { userId: user.userId, bmJoinDate: user.bmJoinDate } });
  });

  a.post('/ble/report', form, (req, res) => {
    const userId = db.ids[req.body.userId];
    if (!userId) return fail(res);
    db.users[userId].reports.push(Object.assign({ at: new Date().toISOString() }, req.body));
    save();
    res.json({ result: 'success', count: db.users[userId].reports.length });
  });

  // the walking-event console
  const consoleUrl = settings.console_url;
  a.get('/console/getMissionData', (req, res) => {
    const user = db.users[req.query.esId];
    const tz = zoneOk(req.query.timeZone) ? req.query.timeZone : 'UTC';
    if (!user || !user.event) return fail(res, { url: consoleUrl + 'register' });
    // the event counts the band's walking from the first day it recorded, or from registering if that came first
    const at = user.event.registered;
    const startDay = Object.keys(user.minutes).map((k) => k.slice(0, 10))
      .concat(new Date(at + offsetMin(tz, at) * 60000).toISOString().slice(0, 10)).sort()[0];
    const days = trendRows(user).filter((r) => r.day >= startDay && r.pedo.reduce((s, n) => s + n, 0) >= MISSION_STEPS);
    res.json({
      result: 'success', data: days.map((r) => dayIso(r.day, tz)),
      share_week: user.event.shares.map((s) => ({ start: s.start })),
      faq_url: consoleUrl + 'faq', message: `${days.length} mission day(s): walk ${MISSION_STEPS} steps a day`,
      startDate: dayIso(startDay, tz),
    });
  });
  a.get('/console/uploadEventShare', (req, res) => {
    const user = db.users[req.query.esId];
    const week = /^(\d{4})-(\d{1,2})-(\d{1,2})(T.*)$/.exec(req.query.startDate || '');
    if (!user || !user.event || !week) return fail(res);
    // the app sends the "+" of the offset unencoded, so it arrives as a space
    const start = `${week[1]}-${week[2].padStart(2, '0')}-${week[3].padStart(2, '0')}${week[4].replace(/ /g, '+')}`;
    user.event.shares = user.event.shares.filter((s) => s.start.slice(0, 10) !== start.slice(0, 10));
    user.event.shares.push({ start, end: req.query.endDate, successCount: parseInt(req.query.successCount, 10) || 0,
      shareDate: req.query.shareDate });
    save();
    res.json({ result: 'success' });
  });
  a.get('/console/register', (req, res) => {
    const user = userOf(req, res, 'esId');
    if (!user) return;
    res.type('html').send(page('Walking event', `<form method="post" action="register">`
      + `<input type="hidden" name="esId" value="${esc(user.userId)}">${field('Name', 'name', req.query.name)}`
      + `${field('Phone', 'phone', req.query.phone)}${field('E-mail', 'email', req.query.email)}`
      + `<p><button type="submit">Register</button></p></form>`));
  });
  a.post('/console/register', form, (req, res) => {
    const user = userOf(req, res, 'esId');
    if (!user) return;
    if (!req.body.name) {
      return res.status(400).type('html').send(page('Walking event', '<p>Please give your name.</p>'));
    }
    user.event = Object.assign({ shares: [] }, user.event, { registered: Date.now(), name: req.body.name,
      phone: req.body.phone, email: req.body.email });
    save();
    res.redirect(303, 'inapp/registered');
  });
  a.get('/console/inapp/:what', (req, res) => res.type('html').send(page('Walking event', '<p>Registered.</p>')));
  a.get('/console/faq', (req, res) => res.type('html').send(page('Walking event FAQ',
    `<p>Walk at least ${MISSION_STEPS} steps a day: each such day after you register is a mission day.</p>`)));

  // the about-me and balance-membership pages
  const memberText = (user) => (user.bmJoinDate ? `Member since ${esc(user.bmJoinDate)}` : 'Not a member');
  a.get(['/balance_membership/update_info.html', '/balance_membership/update_info_en.html'], (req, res) => {
    const user = userOf(req, res, 'userId');
    if (!user) return;
    const info = Object.assign({}, user.event, user.info);
    const rows = Object.keys(user.counts).sort()
      .map((d) => `<li>${esc(d)}: ${user.counts[d].pedo} steps</li>`).join('');
    res.type('html').send(page('About me', `<p>${memberText(user)}</p><ul>${rows}</ul>`
      + `<form method="post" action="update_info"><input type="hidden" name="userId" value="${esc(user.userId)}">`
      + field('Name', 'name', info.name) + field('Phone', 'phone', info.phone) + field('E-mail', 'email', info.email)
      + `<p><button type="submit">Save</button> <a href="/inapp/close">Close</a></p></form>`));
  });
  a.post('/balance_membership/update_info', form, (req, res) => {
    const user = userOf(req, res, 'userId');
    if (!user) return;
    user.info = { name: req.body.name, phone: req.body.phone, email: req.body.email };
    save();
    res.redirect(303, '/inapp/close');
  });
  a.get('/balance_membership/main.html', (req, res) => {
    const user = userOf(req, res, 'userId');
    if (!user) return;
    res.type('html').send(page('Balance membership', `<p>${memberText(user)}</p>` + (user.bmJoinDate ? ''
      : `<form method="post" action="main.html"><input type="hidden" name="userId" value="${esc(user.userId)}">`
        + '<p><button type="submit">Join</button></p></form>') + '<p><a href="/inapp/close">Close</a></p>'));
  });
  a.post('/balance_membership/main.html', form, (req, res) => {
    const user = userOf(req, res, 'userId');
    if (!user) return;
    user.bmJoinDate = user.bmJoinDate || new Date().toISOString().slice(0, 10);
    save();
    res.redirect(303, 'main.html?userId=' + encodeURIComponent(user.userId));
  });
  a.get('/inapp/:what', (req, res) => res.type('html').send(page('Done', '')));

  // the exercise videos of Body balance (the Video_list rows of index.js): each is the project's placeholder video
  a.get('/videos/:file', (req, res) => {
    if (!/^[1-3]0[1-3]\.mp4$/.test(req.params.file)) return res.sendStatus(404);
    res.type('video/mp4').sendFile(path.join(__dirname, '../../src/main/res/raw/gait_tutorial_left.mp4'));
  });

  // firmware files
  a.get('/fw/:file', (req, res) => {
    const v = /^(\d+(?:\.\d+)*)\.bin$/.exec(req.params.file);
    if (!v) return res.sendStatus(404);
    const header = Buffer.alloc(32);
    header.write(`ARKI-FW ${v[1]}\n`);
    const blocks = [];
    for (let i = 0; i < FW_BLOCKS; i++) blocks.push(crypto.createHash('sha256').update(`${v[1]}:${i}`).digest());
    res.type('application/octet-stream').send(Buffer.concat([header].concat(blocks)));
  });

  // the mailing-list subscribe call
  a.post('/3.0/lists/:list/members', express.json({ type: () => true }), (req, res) => {
    const auth = /^Basic (.+)$/.exec(req.headers.authorization || '');
    const key = auth && Buffer.from(auth[1], 'base64').toString().split(':')[1];
    if (!key) return res.status(401).json({ title: 'API Key Invalid', status: 401 });
    const email = String((req.body && req.body.email_address) || '').trim().toLowerCase();
    if (!/^[^@\s]+@[^@\s]+\.[^@\s]+$/.test(email)) {
      return res.status(400).json({ title: 'Invalid Resource', status: 400 });
    }
    const list = db.members[req.params.list] = db.members[req.params.list] || {};
    if (list[email]) {
      return res.status(400).json({ title: 'Member Exists', status: 400,
        detail: `${email} is already a list member.` });
    }
    list[email] = { id: crypto.createHash('md5').update(email).digest('hex'), email_address: email,
      status: req.body.status || 'subscribed', list_id: req.params.list, timestamp_signup: new Date().toISOString() };
    save();
    res.json(list[email]);
  });
  return a;
}

function start() {
  const url = new URL(settings.es_server_url);
  app().listen(Number(url.port), url.hostname, () => console.log('vendor replacement up at ' + url.origin))
    .on('error', (e) => console.error('vendor replacement: ' + e.message));
}

module.exports = { start };
if (require.main === module) start();
