// Stand-in for parse-server's Facebook auth adapter, which asks graph.facebook.com whether an access token is good.
// Here the tokens come from the Facebook stand-in of the tests (stubs/band/facebook/FacebookStandIn.java): each is
// base64url JSON {app, id, expires} naming the Facebook app it was issued to, the Facebook user and its expiry in
// epoch seconds. A token is accepted for authData.id when it names that user and arki's Facebook app id (the
// facebook_app_id of the app's res/values/strings.xml) and has not expired; else parse-server answers 101.
const fs = require('fs');
const path = require('path');
const Parse = require('parse/node').Parse;

const strings = fs.readFileSync(path.join(__dirname, '../../src/main/res/values/strings.xml'), 'utf8');
const appId = (strings.match(/<string name="facebook_app_id"[^>]*>([^<]*)</) || [])[1];

function refuse(why) {
  return Promise.reject(new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Facebook auth is invalid for this user: ' + why));
}

module.exports = {
  validateAuthData(authData) {
    let token;
    try {
      token = JSON.parse(Buffer.from(String(authData.access_token), 'base64url').toString('utf8'));
    } catch (e) {
      return refuse('not a token of Facebook');
    }
    if (!token || token.app !== appId) return refuse('token of another app');
    if (String(token.id) !== String(authData.id)) return refuse('token of another user');
    if (!(token.expires * 1000 > Date.now())) return refuse('token expired');
    return Promise.resolve();
  },
};
