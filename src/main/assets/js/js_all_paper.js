/* The functions the reader's built paper pages (reader/paper/*HtmlBuilder) call; each hands its
   arguments to the app's bridge as the action and JSON keys web/JSWebView reads. */
var token = '';
var zoomed = false;

function callClient(action, params, tokenId) {
	obletec.callBackClient(action, JSON.stringify(params), tokenId);
}

/* ids: the comment page's query, "&name=value" a pair. */
function startNewsReader(url, type, shareUrl, picUrl, sr, idNames, idValues, commentUrl, tokenId) {
	var ids = '';
	for (var i = 0; i < idNames.length; i++) {
		ids += '&' + idNames[i] + '=' + idValues[i];
	}
	callClient('startNewsReader', {URL: url, shareUrl: shareUrl, picUrl: picUrl, sr: sr, ids: ids, commentUrl: commentUrl}, tokenId);
}

function startVideoPlayer(url, tokenId) {
	callClient('startVideoPlayer', {URL: url}, tokenId);
}

function startNewsVideoPlayer(url, tokenId) {
	callClient('startNewsVideoPlayer', {URL: url}, tokenId);
}

function startLocalPicReader(src, tokenId, isLocal) {
	callClient('startPicReader', {source: src, isLocal: isLocal}, tokenId);
}

function startPicNewsReader(json, tokenId, isLocal, index) {
	callClient('startPicNewsReader', {pic_json: json, pic_islocal: isLocal, pic_index: index}, tokenId);
}

/* Marks the chosen one of a video's count quality labels (ids prefix + "radio_" + 1..count). */
function changeRadio(prefix, order, count) {
	for (var i = 1; i <= count; i++) {
		var label = document.getElementById(prefix + 'radio_' + i);
		if (label) {
			label.className = i == order ? 'checked' : '';
			label.parentNode.className = i == order ? 'on' : '';
		}
	}
}

/* Points the play link with this id at the chosen quality's URL. */
function changeUrl(id, url) {
	var link = document.getElementById(id);
	link.setAttribute('href', link.getAttribute('href').replace(/'[^']*'/, "'" + url + "'"));
}

function toggleZoom() {
	zoomed = !zoomed;
	callClient(zoomed ? 'zoom' : 'noZoom', {}, token);
}

function closePage(tokenId) {
	callClient('closePage', {}, tokenId);
}
