// Reads the app's settings resource (src/main/res/values/settings.xml), so that the servers listen where the app
// looks for them and know its Parse keys.
const fs = require('fs');
const path = require('path');

const xml = fs.readFileSync(path.join(__dirname, '../../src/main/res/values/settings.xml'), 'utf8');
const settings = {};
for (const m of xml.matchAll(/<string name="(\w+)"[^>]*>([^<]*)<\/string>/g)) {
  settings[m[1]] = m[2];
}
module.exports = settings;
