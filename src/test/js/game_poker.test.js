// Runs the game page's script without a DOM and checks how it ranks hands.
const test = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const vm = require('node:vm');

const html = fs.readFileSync(__dirname + '/../../main/assets/game_poker.html', 'utf8');
const page = {};
vm.runInNewContext(html.match(/<script>([\s\S]*)<\/script>/)[1], page);
// 'TH' is the ten of hearts: rank 2 to A, suit S, H, D or C.
const rank = hand => page.rank(hand.split(' ').map(c => '23456789TJQKA'.indexOf(c[0]) + 13 * 'SHDC'.indexOf(c[1])));

test('ranks hands on the pay table', () => {
	assert.strictEqual(rank('TS TH 2C 5D 8S'), 0);
	assert.strictEqual(rank('JS JH 2C 5D 8S'), 1);
	assert.strictEqual(rank('AS 2H 3C 4D 5S'), 4);
	assert.strictEqual(rank('2H 7H 9H JH KH'), 5);
	assert.strictEqual(rank('QS QH QC 5D 5S'), 6);
	assert.strictEqual(rank('9C TC JC QC KC'), 8);
	assert.strictEqual(rank('TC JC QC KC AC'), 9);
});
