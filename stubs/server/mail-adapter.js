// Stand-in mail adapter for parse-server: it sends no mail; it appends each mail it is asked to send, as one JSON
// line, to $ARKI_RUN/mails.jsonl (the password-reset mail among them), where a test or a person can read it.
const fs = require('fs');
const path = require('path');

const file = path.join(process.env.ARKI_RUN || '/tmp/arki-run', 'mails.jsonl');

module.exports = {
  sendMail({ to, subject, text }) {
    fs.appendFileSync(file, JSON.stringify({ to, subject, text, at: new Date().toISOString() }) + '\n');
    return Promise.resolve();
  },
};
