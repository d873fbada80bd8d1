/* Shared script of searchResult_*.htm and customerManager.htm. Each page sets PAGE = {kind, cols}
 * (kind: company, product, zhaopin or customer; cols: [JSON key, heading] pairs) before loading this.
 * Java (WebBrowserPanel, the search threads) calls the functions below with executeJavascript; the
 * page answers with DJ Native Swing's sendNSCommand, which the embedded browser provides. */
var PS = 10, tasks = [], rows = [], total = 0, page = 1, cur = -1, memos = [], memoRow = null, memoId = '', temp = 0;
var STATUS = ['未联系', '已联系', '有意向', '无意向'], TYPES = ['普通客户', '重点客户', '一般客户', '废客户'];
function $(id) { return document.getElementById(id); }
function esc(s) { return s == null ? '' : String(s).replace(/[&<>"']/g, function (c) { return '&#' + c.charCodeAt(0) + ';'; }); }
function clean(s) { return String(s).replace(/;/g, '；'); }
function send(c, n) {
	if (typeof sendNSCommand == 'function') sendNSCommand(c);
	else if ((n || 0) < 50) setTimeout(function () { send(c, (n || 0) + 1); }, 100);
}
/* Java's JSON arrives as {"d":[...]}; raw control characters or lone backslashes left by the
 * string quoting are repaired before a second try. */
function parse(s) {
	try { return JSON.parse(s).d || []; } catch (e) {
		try { return JSON.parse(String(s).replace(/[\u0000-\u001f]/g, ' ').replace(/\\(?!["\\\/bfnrtu])/g, '\\\\')).d || []; } catch (e2) { return []; }
	}
}
function opts(list, sel) {
	if (sel && list.indexOf(sel) < 0) list = list.concat(sel);
	return list.map(function (v) { return '<option' + (v == sel ? ' selected' : '') + '>' + esc(v) + '</option>'; }).join('');
}
function msg(h) { $('msgT').innerHTML = h || '正在处理，请稍候……'; $('msg').style.display = 'block'; }
function canclemsg() { $('msg').style.display = 'none'; }
function stoploading() { canclemsg(); renderTasks(); }
// An alert, not the message box: the search thread's end clears that box right after the limit is hit.
function clickCompanyQQ(s) { alert('试用版最多只能使用' + s + '，如需更多请联系客服购买正式版。'); }
function stopSearch() { send('STOPSEARCH'); }
var Ext = { getCmp: function (id) { return { setValue: function (v) { if ($(id)) $(id).value = v; } }; } };

/* tasks */
function OnGetTaskSuccess(s) {
	tasks = parse(s);
	renderTasks();
	// A task without finishedNum is new: Java shows it and starts its search by itself.
	if (tasks.length && tasks[0].finishedNum) pick(0);
}
function renderTasks() {
	if (!$('tasks')) return;
	$('tasks').innerHTML = '<tr><th>搜索任务</th><th>类别</th><th>已采集</th><th>进度</th></tr>' + tasks.map(function (t, i) {
		var p = parseInt(t.totalNum, 10) || 0;
		return '<tr' + (i == cur ? ' class="sel"' : '') + ' onclick="pick(' + i + ')"><td>' + esc(t.taskName) + '</td><td>' + esc(t.productType) +
			'</td><td>' + esc(t.finishedNum) + '</td><td><span class="pg"><i style="width:' + Math.min(p, 100) + '%"></i></span> ' + p + '%</td></tr>';
	}).join('');
}
function pick(i) {
	cur = i; page = 1; renderTasks(); send('GETSEARCHRESULT' + i);
	['typeSel', 'proSel'].forEach(function (s) { if ($(s)) $(s).value = '全部'; });
}
/* The filters read Java's current page range, so they go back to the first page before filtering. */
function firstPage() { if (page != 1) send(PAGE.kind == 'customer' ? 'CRMTURNPAGE;0;' + PS : 'TURNPAGE;' + cur + ';0;' + PS); page = 1; }
/* p is a percentage from the company search; the product and recruitment searches send the
 * result count their sites report instead, so there the share found is shown. */
function updateNum(p, c) {
	var t = tasks[cur < 0 ? 0 : cur];
	if (PAGE.kind != 'company') p = p > 0 ? Math.min(100, Math.round(c * 100 / p)) : parseInt(t && t.totalNum, 10) || 0;
	if (t) { t.totalNum = p + '%'; t.finishedNum = c; renderTasks(); }
	total = c; Pager.doLoad(0);
}
function delTask() { if ((cur >= 0 || tasks.length) && confirm('确定删除当前任务？')) send('DELETETASK'); }
function exportTask() { if (cur < 0) return alert('请先选择任务'); msg('正在导出数据，请稍候……'); send('derivedExcel' + cur); }

/* rows: (json, taskIndex, total) from the task pages, (json, total) from the customer page,
 * (json) after removing repeats or choosing a customer type: one page, so its own count */
function OnGetDataSuccess(s, a, b) {
	rows = parse(s);
	if (b !== undefined) { total = b; if (cur < 0) { cur = a; renderTasks(); } } else if (a !== undefined) total = a; else { total = rows.length; page = 1; }
	DataStore.load(0); Pager.doLoad(0);
}
// Rows found live fill the first page only; the pager reaches the rest.
function addData(s) { rows = rows.concat(parse(s)).slice(0, PS); DataStore.load(0); }
var DataStore = { load: function () {
	var k = PAGE.kind, h = '<tr>' + PAGE.cols.map(function (c) { return '<th>' + c[1] + '</th>'; }).join('') + '<th>状态</th>' +
		(k == 'company' || k == 'customer' ? '<th>客户类型</th>' : '') + '<th>操作</th></tr>';
	$('rows').innerHTML = h + (rows.length ? rows.map(function (r, i) {
		var h = '<tr>' + PAGE.cols.map(function (c) { return '<td>' + esc(r[c[0]]) + '</td>'; }).join('') +
			'<td><select onchange="setStatus(' + i + ',this.value)">' + opts(STATUS, r.status) + '</select></td>';
		if (k == 'company' || k == 'customer')
			h += '<td><select onchange="setType(' + i + ',this.value)">' + opts(k == 'customer' ? TYPES.concat('自定义客户') : TYPES, r.customerType) + '</select></td>';
		h += '<td>';
		if (k == 'company') h += '<a class="op" onclick="collect(' + i + ')">' + (r.isCollection == 'true' ? '取消收藏' : '收藏') + '</a>';
		if (k == 'customer') h += '<a class="op" onclick="edit(' + i + ')">编辑</a>';
		return h + '<a class="op" onclick="memo(' + i + ')">备忘</a><a class="op" onclick="del(' + i + ')">删除</a></td></tr>';
	}).join('') : '<tr><td colspan="30">暂无数据</td></tr>');
} };
var Pager = { doLoad: function () {
	var n = Math.max(1, Math.ceil(total / PS));
	$('pager').innerHTML = '共 ' + total + ' 条，第 ' + page + '/' + n + ' 页 <button onclick="go(1)">首页</button><button onclick="go(page-1)">上一页</button>' +
		'<button onclick="go(page+1)">下一页</button><button onclick="go(' + n + ')">末页</button>';
} };
function go(p) {
	if (p < 1 || p > Math.max(1, Math.ceil(total / PS)) || p == page) return;
	var b = (p - 1) * PS;
	if (PAGE.kind == 'customer') send('CRMTURNPAGE;' + b + ';' + (b + PS));
	else if (cur >= 0) { send('TURNPAGE;' + cur + ';' + b + ';' + (b + PS)); if (window.refilter) refilter(); } else return;
	page = p; Pager.doLoad(0);
}
function setStatus(i, v) { rows[i].status = v; send('CHANGESTATUS;' + rows[i].companyName + ';' + v); }
function setType(i, v) { rows[i].customerType = v; send('CHANGECustomerType;' + rows[i].companyName + ';' + v); }
function collect(i) {
	var r = rows[i], on = r.isCollection == 'true';
	send((on ? 'deleteCollectionData#@' : 'CollectionData#@') + r.id);
	r.isCollection = on ? 'false' : 'true'; DataStore.load(0);
}
function del(i) {
	var r = rows[i], k = PAGE.kind;
	if (!confirm('确定删除“' + r.companyName + '”？')) return;
	send(k == 'customer' ? 'deleteCompanyCrmData;' + r.id + ';' + (r.companyId || 0) : (k == 'product' ? 'deleteProductData;' : 'deleteCompanyData;') + r.id);
	rows.splice(i, 1); total--; DataStore.load(0); Pager.doLoad(0);
}

/* memos: one company of one task table (companyInfo_Crm on the customer page) */
// companyId: a customer's keeps the ID of the search row it was collected from, so its memos follow it
function memoKey() { return (PAGE.kind == 'customer' ? memoRow.companyId : memoRow.id) + ';' + memoRow.companyName; }
function memo(i) { memoRow = rows[i]; memoId = ''; memos = []; Pager_Me.doLoad(0); $('memorandum_Value').value = ''; $('memoT').textContent = memoRow.companyName; $('memo').style.display = 'block'; send('GETMemorandum;' + memoKey()); }
function OnGetMemorandumDataSuccess(s) { memos = parse(s); memoId = ''; $('memorandum_Value').value = ''; Pager_Me.doLoad(0); }
var Pager_Me = { doLoad: function () {
	$('memoList').innerHTML = memos.length ? memos.map(function (m, j) {
		return '<div class="memo"><small>' + esc(m.createTime || m.memorandumDate || '') + '</small>' + esc(m.memorandum) +
			' <a class="op" onclick="memoEdit(' + j + ')">修改</a><a class="op" onclick="memoDel(' + j + ')">删除</a></div>';
	}).join('') : '暂无备忘';
} };
function memoEdit(j) { memoId = memos[j].ID; $('memorandum_Value').value = memos[j].memorandum; }
function memoDel(j) { if (!confirm('确定删除该备忘？')) return; send('deleteMemorandum' + memos[j].ID); memos.splice(j, 1); Pager_Me.doLoad(0); }
function memoSave() {
	var v = clean($('memorandum_Value').value.trim());
	if (!v) return alert('请输入备忘内容');
	send(memoId ? 'updateMemorandum;' + memoId + ';' + v + ';' + memoKey() : 'addMemorandum;' + memoKey() + ';' + v);
}

window.onload = function () {
	document.body.insertAdjacentHTML('beforeend', '<div id="msg" class="dlg"><a class="op" style="float:right" onclick="canclemsg()">×</a><div id="msgT"></div></div>' +
		'<div id="memo" class="dlg"><a class="op" style="float:right" onclick="$(\'memo\').style.display=\'none\'">关闭</a><b>备忘录：<span id="memoT"></span></b>' +
		'<div id="memoList"></div><textarea id="memorandum_Value"></textarea><button onclick="memoSave()">保存</button>' +
		'<button onclick="memoId=\'\';$(\'memorandum_Value\').value=\'\'">新建</button></div>');
	if (window.init) init();
	renderTasks(); DataStore.load(0); Pager.doLoad(0);
	send(PAGE.kind == 'customer' ? 'GETCustomer' : 'GETTASK');
};
