// Reads the app's settings resources (src/main/res/values/settings*.xml), so that the servers listen where the app
// looks for them and know its Parse keys.
const fs = require('fs');
const path = require('path');

const values = path.join(__dirname, '../../src/main/res/values');
const xml = fs.readdirSync(values).filter((f) => /^settings.*\.xml$/.test(f))
  .map((f) => fs.readFileSync(path.join(values, f), 'utf8')).join('\n');
const settings = {};
for (const m of xml.matchAll(/<string name="(\w+)"[^>]*>([^<]*)<\/string>/g)) {
  settings[m[1]] = m[2];
}
module.exports = settings;
