// Scripts of the wizard pages made by /documentRoot/xslt/style.xslt. The body's data-* attributes
// say what a page needs: keepalive pings, polling a running job (is<Job> answers "true" while it
// runs, then the form is sent), sending the form after a delay, moving on to another page, printing.
// The texts (file_overwriteConfirm, param_pwdConfirmation) come from culture/globalization.js.

function shmaForm() {
	return document.getElementById('shmaForm');
}

// GET a URL of the wizard; with a callback asynchronously, without one it returns the answer
function shmaGet(url, callback) {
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

function shmaInit() {
	var body = document.body;
	if (body.getAttribute('data-keepalive')) {
		setInterval(function () { shmaGet(body.getAttribute('data-keepalive'), function () {}); }, 10000);
	}
	if (body.getAttribute('data-poll')) {
		shmaPoll(body.getAttribute('data-poll'));
	}
	if (body.getAttribute('data-autosubmit')) {
		setTimeout(function () { shmaForm().submit(); }, parseInt(body.getAttribute('data-autosubmit'), 10));
	}
	if (body.getAttribute('data-relocate')) {
		location.replace(body.getAttribute('data-relocate'));
	}
	if (body.getAttribute('data-print')) {
		window.print();
	}
	shmaChanged();
}

function shmaPoll(job) {
	shmaGet('is' + job, function (answer) {
		if (answer == 'false') {
			shmaForm().submit();
		} else {
			setTimeout(function () { shmaPoll(job); }, 1000);
		}
	});
}

// sends the form with the element's data-name=data-value added (file browser entries and commands)
function shmaSubmitWith(element) {
	var input = document.createElement('input');
	input.type = 'hidden';
	input.name = element.getAttribute('data-name');
	input.value = element.getAttribute('data-value');
	shmaForm().appendChild(input);
	shmaForm().submit();
	return false;
}

function shmaMkdir(button) {
	var name = prompt(button.getAttribute('data-prompt'), '');
	if (name) {
		var input = document.createElement('input');
		input.type = 'hidden';
		input.name = button.getAttribute('data-param');
		input.value = name;
		shmaForm().appendChild(input);
		shmaSubmitWith(button);
	}
}

function shmaConfirmOverwrite() {
	var fileName = shmaForm().elements['fileBrowser.saveAsFilename'];
	if (!fileName) {
		return true;
	}
	var answer = shmaGet('existsFileName?fileName=' + encodeURIComponent(fileName.value), null);
	return answer != 'FILE_EXISTS' || confirm(file_overwriteConfirm);
}

// the fields of a block shown read only become editable
function shmaEdit(button) {
	var inputs = button.parentNode.parentNode.getElementsByTagName('input');
	for (var i = 0; i < inputs.length; i++) {
		inputs[i].readOnly = false;
	}
	button.style.display = 'none';
}

// the value of a field: the checked radio button's, "true" or "false" for a checkbox
function shmaValue(name) {
	var elements = shmaForm().elements, value = null;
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
function shmaChanged() {
	var form = shmaForm();
	if (!form) {
		return;
	}
	for (var i = 0; i < form.elements.length; i++) {
		var e = form.elements[i];
		if (e.getAttribute('data-enabled-by')) {
			e.disabled = shmaValue(e.getAttribute('data-enabled-by')) != e.getAttribute('data-enabled-value');
		}
		if (e.getAttribute('data-accept-value') && document.getElementById('_forward')) {
			document.getElementById('_forward').disabled = shmaValue(e.name) != e.getAttribute('data-accept-value');
		}
	}
}

// a repeated password must match
function shmaCheck() {
	var elements = shmaForm().elements;
	for (var i = 0; i < elements.length; i++) {
		var e = elements[i];
		if (e.getAttribute('data-confirm') && !e.disabled && e.value != shmaValue(e.getAttribute('data-confirm'))) {
			alert(param_pwdConfirmation);
			return false;
		}
	}
	return true;
}
