// Scripts of the wizard pages made by /documentRoot/xslt/style.xslt. The body's data-* attributes
// say what a page needs: keepalive requests, polling a running read or write (webboxTalker/isReading
// answers "true" while it runs, then the form is sent), sending the form after a delay, moving on to
// another page, printing. The texts (file_overwriteConfirm, param_*) come from culture/globalization.js.

var wwizButton = null;

function wwizForm() {
	return document.getElementById('wwizForm');
}

// GET a URL of the wizard; with a callback asynchronously, without one it returns the answer
function wwizGet(url, callback) {
	var request = new XMLHttpRequest();
	request.open('GET', url, callback != null);
	if (callback != null) {
		request.onreadystatechange = function () {
			if (request.readyState == 4) {
				callback(request.status == 200 ? request.responseText : null);
			}
		};
	}
	request.send(null);
	return request.responseText;
}

function wwizInit() {
	var body = document.body;
	if (body.getAttribute('data-keepalive')) {
		setInterval(function () { wwizGet(body.getAttribute('data-keepalive'), function () {}); }, 10000);
	}
	if (body.getAttribute('data-poll')) {
		wwizPoll(body.getAttribute('data-poll'));
	}
	if (body.getAttribute('data-autosubmit')) {
		setTimeout(function () { wwizForm().submit(); }, parseInt(body.getAttribute('data-autosubmit'), 10));
	}
	if (body.getAttribute('data-relocate')) {
		location.replace(body.getAttribute('data-relocate'));
	}
	if (body.getAttribute('data-print')) {
		window.print();
	}
	wwizChanged();
}

function wwizPoll(url) {
	wwizGet(url, function (answer) {
		if (answer == 'false') {
			wwizForm().submit();
		} else {
			setTimeout(function () { wwizPoll(url); }, 2000);
		}
	});
}

// a new folder: its name is sent with the mkdir command
function wwizMkdir(button) {
	var name = prompt(button.getAttribute('data-prompt'), '');
	if (name) {
		var form = wwizForm();
		var fields = [[button.getAttribute('data-param'), name], [button.getAttribute('data-name'), 'true']];
		for (var i = 0; i < fields.length; i++) {
			var input = document.createElement('input');
			input.type = 'hidden';
			input.name = fields[i][0];
			input.value = fields[i][1];
			form.appendChild(input);
		}
		form.submit();
	}
}

// before saving into a file that is there already, the user is asked
function wwizConfirmOverwrite() {
	var fileName = wwizForm().elements['browser.saveFileName'];
	if (!fileName) {
		return true;
	}
	var answer = wwizGet('fileBrowser/checkFileName?fileName=' + encodeURIComponent(fileName.value), null);
	return answer != 'FILE_EXISTS' || confirm(file_overwriteConfirm);
}

// Edit enables a block shown read only, Cancel disables it again
function wwizEdit(button, edit) {
	var modes = button.parentNode;
	var fieldset = modes.previousSibling;
	while (fieldset.nodeName.toLowerCase() != 'fieldset') {
		fieldset = fieldset.previousSibling;
	}
	if (!edit) {
		wwizForm().reset();
	}
	fieldset.disabled = !edit;
	var buttons = modes.getElementsByTagName('input');
	for (var i = 0; i < buttons.length; i++) {
		buttons[i].style.display = (buttons[i].className == 'edit') == edit ? 'none' : '';
	}
	wwizChanged();
}

// the value of a field: the checked radio button's, "true" or "false" for a checkbox
function wwizValue(name) {
	var elements = wwizForm().elements, value = null;
	for (var i = 0; i < elements.length; i++) {
		var e = elements[i];
		if (e.name != name) {
			continue;
		}
		if (e.type == 'checkbox') {
			return e.checked ? 'true' : 'false';
		}
		if (e.type != 'radio' || e.checked) {
			value = e.value;
		}
	}
	return value;
}

// fields enabled by another field's value; the forward button waits for the licence to be accepted
function wwizChanged() {
	var form = wwizForm();
	if (!form) {
		return;
	}
	for (var i = 0; i < form.elements.length; i++) {
		var e = form.elements[i];
		if (e.getAttribute('data-enabled-by')) {
			e.disabled = wwizValue(e.getAttribute('data-enabled-by')) != e.getAttribute('data-enabled-value');
		}
		if (e.getAttribute('data-accept-value') && document.getElementById('_forward')) {
			document.getElementById('_forward').disabled = wwizValue(e.name) != e.getAttribute('data-accept-value');
		}
	}
}

// checks of the fields before going on or saving; back, cancel and the file browser need none
function wwizCheck() {
	if (wwizButton == null || !(wwizButton.className == 'next' || wwizButton.className == 'save')) {
		return true;
	}
	var elements = wwizForm().elements;
	for (var i = 0; i < elements.length; i++) {
		var e = elements[i], message = null, value = e.value;
		if (e.disabled || e.readOnly || (e.type != 'text' && e.type != 'password')) {
			continue;
		}
		if (e.getAttribute('data-required') && value == '') {
			message = param_valueRequired;
		} else if (e.getAttribute('data-ip4') && value != '' && !/^(\d{1,3})\.(\d{1,3})\.(\d{1,3})\.(\d{1,3})$/.test(value)) {
			message = param_invalidIP4;
		} else if (e.getAttribute('data-webbox10') && /[<>"]/.test(value)) {
			message = param_invalidWebbox10Char;
		} else if (e.getAttribute('data-minimum') && value != '' && parseInt(value, 10) < parseInt(e.getAttribute('data-minimum'), 10)) {
			message = param_lowerLimit;
		} else if (e.getAttribute('data-maximum') && value != '' && parseInt(value, 10) > parseInt(e.getAttribute('data-maximum'), 10)) {
			message = param_upperLimit;
		} else if (e.getAttribute('data-confirm') && value != wwizValue(e.getAttribute('data-confirm'))) {
			message = param_pwdConfirmation;
		}
		if (message != null) {
			alert(message);
			e.focus();
			return false;
		}
	}
	return true;
}
