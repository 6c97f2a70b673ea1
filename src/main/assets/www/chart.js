/*
 * Plain canvas charts for the report screens. The app loads line.html, bar.html or pie.html and then
 * calls refershView(...) with the report's data:
 *   line / bar: refershView(title, yName, categories, series), series = [{name: '11月', data: [96.5, ...]}, ...]
 *   pie:        refershView(title, seriesName, data),           data   = [['洪山', 12], ['武昌', 8], ...]
 */
var COLORS = ['#1E88E5', '#E53935', '#43A047', '#FB8C00', '#8E24AA', '#00ACC1'];

function chartCanvas() {
	var c = document.getElementById('chart');
	c.width = window.innerWidth || 320;
	c.height = window.innerHeight || 240;
	var g = c.getContext('2d');
	g.clearRect(0, 0, c.width, c.height);
	g.font = '12px sans-serif';
	return {canvas: c, g: g};
}

function drawTitle(g, w, title) {
	g.fillStyle = '#212121';
	g.textAlign = 'center';
	g.font = 'bold 14px sans-serif';
	g.fillText(title || '', w / 2, 18);
	g.font = '12px sans-serif';
}

function drawLegend(g, w, h, series) {
	var x = 40;
	for (var i = 0; i < series.length; i++) {
		g.fillStyle = COLORS[i % COLORS.length];
		g.fillRect(x, h - 14, 10, 10);
		g.fillStyle = '#212121';
		g.textAlign = 'left';
		g.fillText(series[i].name, x + 14, h - 5);
		x += 24 + g.measureText(series[i].name).width;
	}
}

/** Axes and scale shared by the line and bar charts; returns the plot area and a value-to-y mapper. */
function drawAxes(g, w, h, yName, categories, series) {
	var max = 0, min = 0;
	for (var i = 0; i < series.length; i++) {
		for (var j = 0; j < series[i].data.length; j++) {
			var v = Number(series[i].data[j]);
			if (!isNaN(v)) { max = Math.max(max, v); min = Math.min(min, v); }
		}
	}
	if (max == min) { max = min + 1; }
	var area = {left: 44, top: 30, right: w - 12, bottom: h - 40};
	var y = function (v) { return area.bottom - (v - min) / (max - min) * (area.bottom - area.top); };
	g.strokeStyle = '#BDBDBD';
	g.fillStyle = '#757575';
	g.textAlign = 'right';
	for (var k = 0; k <= 4; k++) {
		var val = min + (max - min) * k / 4;
		g.beginPath(); g.moveTo(area.left, y(val)); g.lineTo(area.right, y(val)); g.stroke();
		g.fillText(Math.round(val * 10) / 10, area.left - 4, y(val) + 4);
	}
	g.save(); g.translate(10, (area.top + area.bottom) / 2); g.rotate(-Math.PI / 2);
	g.textAlign = 'center'; g.fillText(yName || '', 0, 0); g.restore();
	var step = (area.right - area.left) / Math.max(categories.length, 1);
	g.textAlign = 'center';
	for (var c = 0; c < categories.length; c++) {
		g.fillText(categories[c], area.left + step * (c + 0.5), area.bottom + 14);
	}
	return {area: area, y: y, step: step, min: min};
}

function refershLine(title, yName, categories, series) {
	var cv = chartCanvas(), g = cv.g, w = cv.canvas.width, h = cv.canvas.height;
	drawTitle(g, w, title);
	var ax = drawAxes(g, w, h, yName, categories, series);
	for (var i = 0; i < series.length; i++) {
		g.strokeStyle = g.fillStyle = COLORS[i % COLORS.length];
		g.lineWidth = 2;
		g.beginPath();
		var started = false;
		for (var j = 0; j < series[i].data.length; j++) {
			var v = Number(series[i].data[j]);
			if (isNaN(v)) { continue; }
			var px = ax.area.left + ax.step * (j + 0.5), py = ax.y(v);
			if (started) { g.lineTo(px, py); } else { g.moveTo(px, py); started = true; }
		}
		g.stroke();
		for (var k = 0; k < series[i].data.length; k++) {
			var d = Number(series[i].data[k]);
			if (!isNaN(d)) { g.beginPath(); g.arc(ax.area.left + ax.step * (k + 0.5), ax.y(d), 3, 0, 2 * Math.PI); g.fill(); }
		}
	}
	g.lineWidth = 1;
	drawLegend(g, w, h, series);
}

function refershBar(title, yName, categories, series) {
	var cv = chartCanvas(), g = cv.g, w = cv.canvas.width, h = cv.canvas.height;
	drawTitle(g, w, title);
	var ax = drawAxes(g, w, h, yName, categories, series);
	var n = Math.max(series.length, 1), bw = ax.step * 0.8 / n;
	for (var i = 0; i < series.length; i++) {
		g.fillStyle = COLORS[i % COLORS.length];
		for (var j = 0; j < series[i].data.length; j++) {
			var v = Number(series[i].data[j]);
			if (isNaN(v)) { continue; }
			var x = ax.area.left + ax.step * j + ax.step * 0.1 + bw * i;
			var top = Math.min(ax.y(v), ax.y(ax.min)), bottom = Math.max(ax.y(v), ax.y(ax.min));
			g.fillRect(x, top, bw - 2, bottom - top);
		}
	}
	drawLegend(g, w, h, series);
}

function refershPie(title, seriesName, data) {
	var cv = chartCanvas(), g = cv.g, w = cv.canvas.width, h = cv.canvas.height;
	drawTitle(g, w, title);
	var total = 0;
	for (var i = 0; i < data.length; i++) { total += Number(data[i][1]) || 0; }
	var r = Math.min(w, h - 60) / 2 - 10, cx = w / 2, cy = 30 + r, a = -Math.PI / 2;
	var legend = [];
	for (var j = 0; j < data.length; j++) {
		var part = total > 0 ? (Number(data[j][1]) || 0) / total : 0;
		g.fillStyle = COLORS[j % COLORS.length];
		g.beginPath(); g.moveTo(cx, cy); g.arc(cx, cy, r, a, a + part * 2 * Math.PI); g.closePath(); g.fill();
		a += part * 2 * Math.PI;
		legend.push({name: data[j][0] + ' ' + Math.round(part * 1000) / 10 + '%'});
	}
	drawLegend(g, w, h, legend);
	g.fillStyle = '#757575'; g.textAlign = 'center'; g.fillText(seriesName || '', cx, h - 24);
}
